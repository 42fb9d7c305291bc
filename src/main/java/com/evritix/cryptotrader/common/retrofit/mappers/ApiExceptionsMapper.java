/*
 * Turns HTTP client errors into ApiException with a generic retry message, recording the response
 * code and 0 as the server status code.
 */
package com.evritix.cryptotrader.common.retrofit.mappers;

import com.evritix.cryptotrader.common.retrofit.ErrorHandlingCallAdapterFactory;
import com.evritix.cryptotrader.common.retrofit.exceptions.ApiException;

import retrofit2.HttpException;

public class ApiExceptionsMapper implements ErrorHandlingCallAdapterFactory.ExceptionsMapper {
    @Override
    public RuntimeException map(Throwable cause, String restMethod, String url) {
        // The unchecked cast assumes canMap returned true first; any other Throwable would throw
        // ClassCastException here.
        HttpException httpException = (HttpException) cause;
        return new ApiException(cause, restMethod, url, "There's an error, please try again",
                httpException.code(),
                0);
    }

    @Override
    public boolean canMap(Throwable cause, String restMethod, String url) {
        // Accepts codes 400 through 499 only: 404 matches, while 500 goes to
        // BackendExceptionsMapper.
        return cause instanceof HttpException
                && ((HttpException) cause).code() >= 400
                && ((HttpException) cause).code() < 500;
    }
}
