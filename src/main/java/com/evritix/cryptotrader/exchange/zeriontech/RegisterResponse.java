/*
 * Gson fills userId from the JSON key "userId" when it deserialises a registration reply; the
 * field stays null when the key is absent.
 */
package com.evritix.cryptotrader.exchange.zeriontech;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    @SerializedName("userId")
    private Long userId;

    public Long getUserId(){
        return this.userId;
    }
}
