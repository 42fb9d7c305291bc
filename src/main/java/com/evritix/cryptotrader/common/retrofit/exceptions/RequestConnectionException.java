/*
 * Marks a connection-level failure, produced by InternetConnectionExceptionsMapper from I/O errors
 * or NoInternetException.
 */
package com.evritix.cryptotrader.common.retrofit.exceptions;

public class RequestConnectionException extends NetworkRequestException {

    public RequestConnectionException(Throwable cause, String restMethod, String url, String message) {
        super(cause, restMethod, url, message);
    }
}
