/*
 * OkHttp interceptor that stops a request before it is sent when the device reports no connection.
 * In that case it throws NoInternetException instead of calling chain.proceed.
 */
package com.evritix.cryptotrader.common.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.evritix.cryptotrader.common.retrofit.exceptions.NoInternetException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor {
    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override public Response intercept(@NonNull Chain chain) throws IOException {
        if (!isNetworkOn(context)) {
            throw new NoInternetException("");
        }
        return chain.proceed(chain.request());
    }

    /**
     * Wi-Fi counts when it is connected or connecting, but mobile counts only when connected. Any
     * exception during the check, including a null ConnectivityManager, is treated as online, so
     * the request still goes out.
     */
    private static boolean isNetworkOn(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) ||
                    (mobileInfo != null && mobileInfo.isConnected());
        } catch(Exception ex) {
            return true;
        }
    }
}
