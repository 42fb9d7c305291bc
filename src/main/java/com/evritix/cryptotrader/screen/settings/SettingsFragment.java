/*
 * Settings tab of the main screen: onCreateView inflates the layout, binds it and fetches the
 * session store and event logger from DataModule, and onResume labels the sign row for the current
 * session. Click handlers either sign out, open the auth dialog, or hand off to other apps through
 * view intents, a share chooser and mailto intents, some of them logging the event first. The
 * view-scoped binding is released in onDestroyView.
 */
package com.evritix.cryptotrader.screen.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.screen.BaseFragment;
import com.evritix.cryptotrader.screen.MainScreenFragment;
import com.evritix.cryptotrader.screen.auth.AuthDialog;
import com.evritix.cryptotrader.screen.settings.notifications.NotificationsActivity;

/**
 * Settings tab: the sign in/out row, the Notifications screen and the links to the project's
 * channels, sharing, rating and contacts.
 */
public class SettingsFragment extends BaseFragment implements MainScreenFragment {

    /**
     * Written only in onResume; it must be bound before then or setText fails.
     */
    TextView btnSignInOut;

    private Unbinder unbinder;
    private SessionStorage sessionStorage;
    private EventLogger eventLogger;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // Kept so onDestroyView can release the bound views; without it the fragment would hold
        // the destroyed view hierarchy.
        unbinder = ButterKnife.bind(this, root);
        // Fetched on each view creation, so both are ready before onResume reads the session.
        sessionStorage = DataModule.sessionStorage(getContext());
        eventLogger = DataModule.eventLogger(getContext());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sign-in flow runs in other activities, so the label is refreshed on return.
        btnSignInOut.setText(sessionStorage.isAuthorized() ? R.string.settings_sign_out : R.string.settings_sign_in);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super means the view fields are cleared once the view is gone, so no
        // handler should touch btnSignInOut after this.
        unbinder.unbind();
    }

    /**
     * Reselecting this tab does nothing.
     */
    @Override
    public void didClickNavigationAgain() {
    }

    /**
     * One row does both jobs: a signed-in session asks the server to sign out, otherwise the auth
     * dialog opens.
     */
    void signOut() {
        if (sessionStorage.isAuthorized()) {
            // On success the session is wiped and the process restarts.
            DataModule.cryptoTraderClient(getContext()).signOut()
                    .subscribe(r -> {
                    }, e -> {
                        // The error may come after the fragment has left its activity; with no
                        // context the toast is skipped.
                        if (getContext() != null)
                            Toast.makeText(getContext(), R.string.check_network_connection_and_try_again, Toast.LENGTH_LONG).show();
                    });
        } else {
            // Shown under the tag "auth" in this fragment's manager.
            AuthDialog.newInstance().show(getFragmentManager(), "auth");
        }
    }

    void didClickNotifications() {
        startActivity(new Intent(getContext(), NotificationsActivity.class));
    }

    void didClickTelegramChannel() {
        view(getString(R.string.settings_telegram_url));
    }

    void didClickFacebookPage() {
        eventLogger.openFacebook();
        view(getString(R.string.settings_facebook_url));
    }

    void didClickShareWithTraders() {
        eventLogger.share();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_share_text));
        startActivity(Intent.createChooser(intent, getString(R.string.settings_share_with_traders)));
    }

    void didClickRateUs() {
        eventLogger.rateUs();
        // The store URI is built from the running package name, so it follows whatever application
        // ID the build uses.
        view("market://details?id=" + getContext().getPackageName());
    }

    void didClickSupport() {
        mail(getString(R.string.settings_support_email), getString(R.string.settings_support));
    }

    void didClickBusiness() {
        mail(getString(R.string.settings_business_email), getString(R.string.settings_business));
    }

    void didClickCoinRequest() {
        mail(getString(R.string.settings_coin_request_email), getString(R.string.settings_coin_request));
    }

    private void view(String url) {
        // Shared by the Telegram, Facebook and rate-us rows: the system picks an app that can show
        // the URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void mail(String address, String subject) {
        // ACTION_SENDTO with a mailto URI matches email apps only; the subject goes as an extra
        // and the body is left empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startActivity(intent);
    }
}
