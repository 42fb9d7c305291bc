/*
 * Turns I/O failures and NoInternetException into RequestConnectionException, with a message
 * asking the user to check the network.
 */
package com.evritix.cryptotrader.common.retrofit.mappers;

import com.evritix.cryptotrader.common.retrofit.ErrorHandlingCallAdapterFactory;
import com.evritix.cryptotrader.common.retrofit.exceptions.NoInternetException;
import com.evritix.cryptotrader.common.retrofit.exceptions.RequestConnectionException;

import java.io.IOException;

public class InternetConnectionExceptionsMapper implements ErrorHandlingCallAdapterFactory.ExceptionsMapper {

    @Override
    public RuntimeException map(Throwable cause, String restMethod, String url) {
        return new RequestConnectionException(cause, restMethod, url, "Check network connection and try again");
    }

    @Override
    public boolean canMap(Throwable cause, String restMethod, String url) {
        // Any IOException subclass matches, such as a socket timeout or an unknown host.
        // NoInternetException is unchecked and not an IOException, so it needs its own test.
        return cause instanceof IOException || cause instanceof NoInternetException;
    }
}
