/*
 * Runs the OAuth implicit-grant login in a WebView. It wipes cookies and cache, loads the
 * authorize page with a fresh random state, and shows load progress. When the page redirects to
 * the app's oauthapp-android scheme, the redirect URL goes to CallbackActivity and this screen
 * closes. Sign-up start and cancel are logged, and the screen closes on start once the session is
 * authorized.
 */
package com.evritix.cryptotrader.screen.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.global.logging.EventLogger;

import java.util.UUID;

public class AuthActivity extends AppCompatActivity {

    /** The state sent with the latest request; CallbackActivity takes only a redirect that returns it. */
    static String state;

    private ProgressBar progressBar;

    private EventLogger eventLogger;
    private SessionStorage sessionStorage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        eventLogger = DataModule.eventLogger(this);
        sessionStorage = DataModule.sessionStorage(this);

        progressBar = findViewById(R.id.progress_bar);
        // Both drawables are tinted white, so the bar shows in either indeterminate or determinate
        // mode.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        progressBar.getProgressDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

        // Clearing cookies means any earlier provider session cookie is not sent with the login
        // page.
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies and flush exist from API 21. Older versions clear cookies through
        // CookieSyncManager and then sync the change.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        WebView webView = findViewById(R.id.web_view);
        webView.clearCache(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);

        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // The bar stays indeterminate until the first progress callback arrives.
                progressBar.setIndeterminate(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The OAuth redirect carries the access token; hand it over instead of loading it
                if (url.startsWith("oauthapp-android://")) {
                    CallbackActivity.start(AuthActivity.this, url);
                    finish();
                    return true;
                }
                // Any other URL loads in this WebView as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        // Set before the load, so it already holds this request's value when CallbackActivity
        // checks the redirect.
        state = UUID.randomUUID().toString();
        // response_type=token asks for the token in the redirect's fragment, which
        // CallbackActivity parses.
        webView.loadUrl("https://apis.auth.example/oauth/authorize/?client_id=YOUR_CLIENT_ID&redirect_uri=oauthapp-android://callback&response_type=token&scope=read%20write&state=" + state);

        eventLogger.setSignUpStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes this screen on return once the session is authorized, such as after the callback
        // has saved the user.
        if (sessionStorage.isAuthorized())
            finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes the screen; the cancel is logged afterwards.
        super.onBackPressed();
        eventLogger.setSignUpCancel();
    }

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, AuthActivity.class));
    }
}
