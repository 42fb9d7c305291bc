/*
 * Reports clicks on settings-screen buttons (page, share, rating, message, email, donations) to
 * three analytics services. Every method sends one fixed event name to Facebook's AppEventsLogger
 * and to Firebase Analytics, then a matching event to Answers. The constructor obtains all three
 * clients from the Context, so an instance is needed before any call.
 */
package com.evritix.cryptotrader.analytics;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsSettings {

    private AppEventsLogger fbLogger;
    private Answers answers;
    private FirebaseAnalytics mFirebaseAnalytics;


    public AnalyticsSettings(Context context) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        fbLogger = AppEventsLogger.newLogger(context);
        answers = Answers.getInstance();
    }

    public void logFacebookPageClick() {
        String eventName = "facebook_page_btn_click";
        fbLogger.logEvent(eventName);
        // Firebase gets a null parameter Bundle, so only the event name is recorded, with no extra
        // values.
        mFirebaseAnalytics.logEvent(eventName, null);
        answers.logCustom(new CustomEvent(eventName));
    }

    public void logShareBtnClick() {
        String eventName = "share_btn_click";
        fbLogger.logEvent(eventName);
        mFirebaseAnalytics.logEvent(eventName, null);
        // Share and rating clicks use Answers' built-in ShareEvent and RatingEvent instead of a
        // CustomEvent, so in Answers they are not recorded under this event name.
        answers.logShare(new ShareEvent());
    }

    public void logRateUsBtnClick() {
        String eventName = "rate_us_btn_click";
        fbLogger.logEvent(eventName);
        mFirebaseAnalytics.logEvent(eventName, null);
        answers.logRating(new RatingEvent());

    }

    public void logSendFbMessageClick() {
        String eventName = "send_fb_message_btn_click";
        fbLogger.logEvent(eventName);
        mFirebaseAnalytics.logEvent(eventName, null);
        answers.logCustom(new CustomEvent(eventName));

    }

    public void logSendEmailClick() {
        String eventName = "send_email_btn_click";

        fbLogger.logEvent(eventName);
        mFirebaseAnalytics.logEvent(eventName, null);
        answers.logCustom(new CustomEvent(eventName));

    }

    public void logDonateETHClick() {
        String eventName = "donate_eth_btn_click";
        fbLogger.logEvent(eventName);
        mFirebaseAnalytics.logEvent(eventName, null);
        // The ETH and BTC donation methods follow the same path and differ only in the event name
        // string.
        answers.logCustom(new CustomEvent(eventName));
    }

    public void logDonateBTCClick() {
        String eventName = "donate_btc_btn_click";
        fbLogger.logEvent(eventName);
        mFirebaseAnalytics.logEvent(eventName, null);
        answers.logCustom(new CustomEvent(eventName));
    }
}
