/*
 * Device entry of the subscriptions response: Gson maps its four string fields from the uuid,
 * device_token, push_token and os keys, and the getters and setters pass values through with no
 * checks.
 */
package com.evritix.cryptotrader.network.domain.get_currency_subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("uuid")
    @Expose
    private String uuid;
    /**
     * The JSON key differs from the Java name here and on push_token, so renaming the field leaves
     * the wire format alone, but editing the annotation changes it.
     */
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("push_token")
    @Expose
    private String pushToken;
    @SerializedName("os")
    @Expose
    private String os;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

}
