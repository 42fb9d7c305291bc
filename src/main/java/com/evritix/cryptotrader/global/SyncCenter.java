/*
 * Saves the auth token and registers this device's Firebase push token with the backend until one
 * registration succeeds. saveUser stores the token and then starts syncPushToken. syncPushToken
 * checks the session's registered flag, and if it is not set, fetches the Firebase instance ID and
 * sends it through registerPushToken. On success it sets the flag. The auth token is read when
 * syncPushToken is called, so saveToken has to run before it.
 */
package com.evritix.cryptotrader.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.evritix.cryptotrader.network.API;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class SyncCenter {

    private final String deviceToken;
    private final Context context;
    private final SessionStorage sessionStorage;

    SyncCenter(Context context, SessionStorage sessionStorage) {
        this.context = context;
        this.sessionStorage = sessionStorage;
        // Read once at construction, so every later registration sends this same device token.
        deviceToken = SessionStorage.getDeviceToken(context);
    }

    @SuppressLint("ApplySharedPref")
    public void saveUser(String authToken) {
        sessionStorage.saveToken(authToken);
        // Both handlers are empty, so the result and any failure are dropped here; giving an error
        // handler keeps RxJava from sending the error to its global handler.
        syncPushToken().subscribe(o -> {
        }, e -> {
        });
    }

    public Single<Object> syncPushToken() {
        // Captured when the Single is built, not when it is subscribed, so a subscriber that
        // arrives late still sends this token.
        String authToken = sessionStorage.getToken();
        return Single.create(emitter -> {
            // Once a registration has succeeded, this flag makes every later sync finish at once
            // without a network call.
            if (sessionStorage.isDeviceRegistered()) {
                emitter.onSuccess(new Object());
            } else {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w("SyncCenter", "getInstanceId failed", task.getException());
                                emitter.onError(task.getException());
                                return;
                            }

                            String token = task.getResult().getToken();

                            // The inner subscribe is what starts the request; doOnEvent passes its
                            // outcome on to the outer emitter and sets the flag only when there is
                            // no error.
                            registerPushToken(authToken, deviceToken, token).doOnEvent((o, error) -> {
                                if (error == null) {
                                    sessionStorage.setDeviceRegistered(true);
                                    emitter.onSuccess(new Object());
                                } else {
                                    emitter.onError(error);
                                    Timber.e(error, "Error saving push token");
                                }
                            }).subscribe(r -> {
                            }, e -> {
                            });
                        });
            }
        });

    }

    private Single<ResponseBody> registerPushToken(String authToken, String deviceToken, String token) {
        // Runs the request on the io scheduler and passes "android" as the platform argument.
        return API.cryptoTraderRestService(context)
                .registerForPush(authToken, deviceToken, token, "android")
                .subscribeOn(Schedulers.io())
                .doOnEvent((o, error) -> {
                    if (error != null) {
                        Timber.e(error, "Error saving push token");
                    }
                });
    }

}
