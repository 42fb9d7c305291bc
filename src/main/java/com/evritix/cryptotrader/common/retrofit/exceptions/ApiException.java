/*
 * Carries the HTTP status and a server status code alongside the request details of
 * NetworkRequestException. toString appends each on its own line, so a 404 built by
 * ApiExceptionsMapper ends with "httpStatusCode: 404" and "serverStatusCode: 0".
 */
package com.evritix.cryptotrader.common.retrofit.exceptions;

public class ApiException extends NetworkRequestException {

    private int httpStatusCode;
    private int serverStatusCode;

    public ApiException(Throwable cause, String restMethod, String url, String message, int httpStatusCode, int serverStatusCode) {
        super(cause, restMethod, url, message);
        this.httpStatusCode = httpStatusCode;
        this.serverStatusCode = serverStatusCode;
    }

    @Override
    public String toString() {
        return super.toString()
                + "\nhttpStatusCode: " + httpStatusCode
                + "\nserverStatusCode: " + serverStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public int getServerStatusCode() {
        return serverStatusCode;
    }
}
