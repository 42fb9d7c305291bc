/*
 * Finishes the OAuth login. It reads the access token from the redirect URI's fragment, accepts it
 * only when its state matches AuthActivity.state, and exchanges it with the backend for the app's
 * own token. On success it saves the user, starts a currency-subscription fetch, logs completion
 * and closes. On failure it logs and shows a toast.
 */
package com.evritix.cryptotrader.screen.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evritix.cryptotrader.CTApplication;
import com.evritix.cryptotrader.data.repository.Repository;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.global.SyncCenter;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.network.API;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class CallbackActivity extends AppCompatActivity {

    private SyncCenter syncCenter;
    private EventLogger eventLogger;
    @Inject Repository repository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        syncCenter = DataModule.syncCenter(this);
        eventLogger = DataModule.eventLogger(this);
        // Injection must finish before onNewIntent, because a successful auth() reads repository.
        CTApplication.getAppComponent().inject(this);

        // The launch intent goes through the same path as any later intent.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        // With no data URI there is nothing to parse, so the screen just closes.
        if (uri == null) {
            finish();
            return;
        }

        // The token is in the URL fragment. Example: "access_token=abc&state=x" gives
        // {access_token=abc, state=x}. Values stay URL-encoded.
        // A redirect with no fragment, such as an error in the query, has no parameters.
        Map<String, String> parameters = extractFragmentParams(uri.getFragment() != null ? uri.getFragment() : "");

        String state = parameters.get("state");
        String accessToken = state != null && state.equals(AuthActivity.state) ? parameters.get("access_token") : null;
        // If the fragment has no access_token, or not the state that AuthActivity sent, null is
        // passed to auth().
        auth(accessToken);

    }

    private void auth(String token) {
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the toasts and finish() must run.
        API.cryptoTraderRestService(this)
                .auth(token, SessionStorage.getDeviceToken(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response, err) -> {
                    // On failure the activity is not finished, so it stays open after the toast.
                    if (err != null) {
                        eventLogger.setSignUpFail();
                        Toast.makeText(this, "Failed to authorize, please try again", Toast.LENGTH_LONG).show();
                    } else {
                        // The response's token value is stored through SyncCenter before the
                        // subscription fetch starts.
                        String cryptotraderToken = response.get("token").toString();
                        syncCenter.saveUser(cryptotraderToken);
                        // Fire and forget: the results and errors are dropped, and the
                        // subscription is not kept by this activity.
                        repository.fetchCurrencySubscriptions()
                                .subscribe(e -> {
                                }, e -> {
                                });
                        eventLogger.setSignUpComplete();
                        Toast.makeText(this, "You've been successfully authorized!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

    }

    private Map<String, String> extractFragmentParams(String fragment) {
        // An empty fragment splits to one empty string, which gives a single entry mapping "" to
        // "".
        String[] params = fragment.split("&");
        Map<String, String> map = new LinkedHashMap<>(params.length);
        for (String param : params) {
            // Limit 2 keeps any "=" inside the value, so "a=b=c" maps a to "b=c"; "a" maps a to "".
            String[] p = param.split("=", 2);
            // For a repeated key the later value wins, while LinkedHashMap keeps the key at its
            // first position.
            map.put(p[0], p.length > 1 ? p[1] : "");
        }
        return map;
    }

    /**
     * Puts the URL in the intent's data, where onNewIntent reads it.
     */
    public static void start(Context ctx, String uri) {
        Intent intent = new Intent(ctx, CallbackActivity.class);
        intent.setData(Uri.parse(uri));
        ctx.startActivity(intent);
    }

}
