/*
 * Turns HTTP responses with status 500 or above into BackendException, carrying a server-error
 * message for display.
 */
package com.evritix.cryptotrader.common.retrofit.mappers;

import com.evritix.cryptotrader.common.retrofit.ErrorHandlingCallAdapterFactory;
import com.evritix.cryptotrader.common.retrofit.exceptions.BackendException;

import retrofit2.HttpException;

public class BackendExceptionsMapper implements ErrorHandlingCallAdapterFactory.ExceptionsMapper {
    @Override
    public RuntimeException map(Throwable cause, String restMethod, String url) {
        return new BackendException(cause, restMethod, url, "Server error. Please, try again later");
    }

    @Override
    public boolean canMap(Throwable cause, String restMethod, String url) {
        // There is no upper bound, so any code from 500 up matches; 4xx codes and non-HTTP causes
        // are refused.
        return cause instanceof HttpException && ((HttpException) cause).code() >= 500;
    }
}
