/*
 * Logs errors reported by the call adapter through Timber. Connection failures whose cause is
 * NoInternetException are not logged.
 */
package com.evritix.cryptotrader.common.retrofit;

import com.evritix.cryptotrader.common.retrofit.exceptions.NoInternetException;
import com.evritix.cryptotrader.common.retrofit.exceptions.RequestConnectionException;

import timber.log.Timber;

public class ErrorLoggingInterceptor implements ErrorHandlingCallAdapterFactory.Interceptor {

    @Override
    public void doOnError(Throwable t) {
        if (shouldLog(t)) {
            Timber.e(t);
        }
    }

    /**
     * Only a RequestConnectionException wrapping NoInternetException is skipped; every other
     * throwable is logged.
     */
    private boolean shouldLog(Throwable t) {
        if (t instanceof RequestConnectionException) {
            return !(t.getCause() instanceof NoInternetException);
        }

        return true;
    }
}
