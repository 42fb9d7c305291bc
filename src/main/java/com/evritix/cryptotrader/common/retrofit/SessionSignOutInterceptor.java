/*
 * Signs the session out whenever a call fails with an ApiException carrying HTTP status 401, as
 * seen after error mapping. Other errors are ignored.
 */
package com.evritix.cryptotrader.common.retrofit;

import com.evritix.cryptotrader.common.retrofit.exceptions.ApiException;
import com.evritix.cryptotrader.global.Session;

public class SessionSignOutInterceptor implements ErrorHandlingCallAdapterFactory.Interceptor {
    private Session session;

    public SessionSignOutInterceptor(Session session) {
        this.session = session;
    }

    @Override public void doOnError(Throwable t) {
        if (t instanceof ApiException) {
            if (401 == (((ApiException) t).getHttpStatusCode())) {
                session.signOut();
            }
        }
    }
}
