/*
 * Base unchecked failure for a network request, holding the REST method, the URL and a separate
 * message meant for display.
 */
package com.evritix.cryptotrader.common.retrofit.exceptions;

public class NetworkRequestException extends RuntimeException {

    private String restMethod;
    private String url;
    private String userFriendlyErrorMessage;

    public NetworkRequestException(Throwable cause, String restMethod, String url, String userFriendlyErrorMessage) {
        super(cause);
        this.restMethod = restMethod;
        this.url = url;
        this.userFriendlyErrorMessage = userFriendlyErrorMessage;
    }

    /**
     * Reports only method and URL, for example "GET /ticker", so Throwable.toString shows the
     * request rather than the cause's text; a null method or URL prints as "null".
     */
    @Override
    public String getMessage() {
        return restMethod + " " + url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserFriendlyErrorMessage() {
        return this.userFriendlyErrorMessage;
    }
}
