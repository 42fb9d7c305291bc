/*
 * Turns JsonConvertException into a plain NetworkRequestException with a server-error message, so
 * conversion failures reach the user like backend faults but without the BackendException type.
 */
package com.evritix.cryptotrader.common.retrofit.mappers;

import com.evritix.cryptotrader.common.retrofit.ErrorHandlingCallAdapterFactory;
import com.evritix.cryptotrader.common.retrofit.exceptions.JsonConvertException;
import com.evritix.cryptotrader.common.retrofit.exceptions.NetworkRequestException;

public class JsonConvertExceptionsMapper implements ErrorHandlingCallAdapterFactory.ExceptionsMapper {

    @Override
    public RuntimeException map(Throwable cause, String restMethod, String url) {
        return new NetworkRequestException(cause, restMethod, url, "Server error. Please, try again later.");
    }

    @Override
    public boolean canMap(Throwable cause, String restMethod, String url) {
        // Matches the wrapper type and its subclasses; a raw parser exception that was never
        // wrapped is not matched here.
        return cause instanceof JsonConvertException;
    }
}
