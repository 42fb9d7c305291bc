/*
 * Robolectric tests of sign-in driven from the Settings tab. redirect() walks the UI path: the
 * sign-in row opens the "auth" dialog, its login button starts AuthActivity, and its WebView
 * client is fed a callback URL that starts CallbackActivity. Along the way it records the state
 * parameter the OAuth page was loaded with. The first test checks that a valid token opens a
 * session on the servers, registers the push token, shows a toast, finishes the callback and
 * relabels the row. The second checks that an error or a mismatched state leaves no token and
 * keeps the callback open until a redirect with the recorded state arrives.
 */
package com.evritix.cryptotrader.screen.auth;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.StandIns;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.screen.settings.SettingsTab;
import com.evritix.cryptotrader.stubs.StandInServers;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evritix.cryptotrader.StandIns.waitFor;
import static com.evritix.cryptotrader.StandIns.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in from the Settings tab: AuthDialog, the OAuth page in AuthActivity, and the redirect it
 * hands to CallbackActivity, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServers servers;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        servers = StandIns.servers();
        main = SettingsTab.open();
    }

    @Test
    public void theRedirectWithATokenSignsInRegistersThePushTokenAndTheRowSaysSignOut() {
        // redirect() replaces STATE with the state the page was loaded with, so this redirect
        // passes the state check.
        ActivityController<CallbackActivity> callback = redirect("oauthapp-android://callback#access_token=abc&token_type=bearer&state=STATE");
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor(() -> pushToken.equals(servers.pushTokenOf(DEVICE)));

        assertTrue(servers.isOpen(session().getToken()));
        assertEquals("You've been successfully authorized!", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.get().isFinishing());
        // The row label is read only after the main activity goes through pause and resume, as it
        // does when the screen comes back from the callback.
        main.pause().resume();
        assertEquals("Sign out", ((TextView) main.get().findViewById(R.id.btn_sign_in_out)).getText().toString());
    }

    @Test
    public void aRedirectWithAnErrorOrAnotherStateFailsAndTheNextRedirectReachesTheOpenScreen() {
        ActivityController<CallbackActivity> callback = redirect("oauthapp-android://callback?error=access_denied");
        waitFor(() -> "Failed to authorize, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(session().getToken());
        // After an error the CallbackActivity stays open, which lets the next redirects reach it
        // as new intents.
        assertFalse(callback.get().isFinishing());

        // This redirect has a token but state "other", which differs from the recorded one.
        // Waiting for a second toast shows that it was handled and rejected.
        callback.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("oauthapp-android://callback#access_token=abc&state=other")));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(session().getToken());

        // Uses the field set by redirect(), so this is the only redirect in this test whose state
        // matches.
        callback.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("oauthapp-android://callback#access_token=abc&state=" + state)));
        waitFor(() -> session().getToken() != null);
        assertTrue(callback.get().isFinishing());
    }

    /**
     * Set by redirect() from the page URL and read later by tests that build their own redirect,
     * so redirect() must run first.
     */
    private String state;

    /** Opens the OAuth page from the sign-in row and lets it send the given redirect, with its state for STATE. */
    private ActivityController<CallbackActivity> redirect(String url) {
        SettingsTab.click(main.get().findViewById(R.id.btn_sign_in_out));
        AuthDialog dialog = (AuthDialog) main.get().getSupportFragmentManager().findFragmentByTag("auth");
        SettingsTab.click(dialog.getDialog().findViewById(R.id.btn_login));
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, page).setup().get();

        WebView webView = auth.findViewById(R.id.web_view);
        // The state is taken from the URL the WebView last loaded, not from a constant, so the
        // tests match whatever value AuthActivity put there.
        state = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("state");
        url = url.replace("STATE", state);
        // A true result means the client handled the callback URL itself instead of letting the
        // WebView load it. AuthActivity then finishes, and its next started activity is the
        // callback intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        assertTrue(auth.isFinishing());
        return Robolectric.buildActivity(CallbackActivity.class, shadowOf(auth).getNextStartedActivity()).setup();
    }

    private SessionStorage session() {
        return DataModule.sessionStorage(app);
    }
}
