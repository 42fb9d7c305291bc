/*
 * Marks a failed request as a server-side fault and adds nothing beyond its type.
 */
package com.evritix.cryptotrader.common.retrofit.exceptions;

public class BackendException extends NetworkRequestException {

    public BackendException(Throwable cause, String restMethod, String url, String message) {
        super(cause, restMethod, url, message);
    }
}
