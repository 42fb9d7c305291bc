/*
 * Unchecked wrapper that keeps only a cause; JsonConvertExceptionsMapper turns it into a
 * NetworkRequestException.
 */
package com.evritix.cryptotrader.common.retrofit.exceptions;

public class JsonConvertException extends RuntimeException {

    public JsonConvertException(Throwable cause) {
        super(cause);
    }
}
