/*
 * Sends one "Usage" event to three analytics services whenever the method is called, built from a
 * timeframe, an exchange and a currency pair. The constructor gets all three clients from the
 * given Context, so an instance must exist before logging.
 */
package com.evritix.cryptotrader.analytics;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsMain {

    private AppEventsLogger fbLogger;
    private Answers answers;
    private FirebaseAnalytics mFirebaseAnalytics;


    public AnalyticsMain(Context context) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        fbLogger = AppEventsLogger.newLogger(context);
        answers = Answers.getInstance();
    }

    public void logNewUsage(String interval,String exchange,String couple) {
        Bundle b = new Bundle();
        // Facebook and Firebase get the exchange and pair joined by a space as one "Exchange"
        // value: "ex1" and "ETH/BTC" become "ex1 ETH/BTC". Answers gets them as separate
        // attributes.
        String exchangeCouple=exchange+" "+couple;
        b.putString("Exchange", exchangeCouple);
        b.putString("Timeframe", interval);
        fbLogger.logEvent("Usage", b);
        mFirebaseAnalytics.logEvent("Usage", b);
        answers.logContentView(new ContentViewEvent()
                .putContentName("Usage")
                .putCustomAttribute("Interval",interval)
                .putCustomAttribute("Exchange",exchange)
                .putCustomAttribute("CurrencyPair",couple));
    }
}
