/*
 * Hands each event name and Bundle unchanged to Firebase Analytics, including the null Bundle of
 * events with no parameters.
 */
package com.evritix.cryptotrader.global.logging;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

class FirebaseDelegate implements EventLogger.Delegate {
    private final FirebaseAnalytics instance;

    public FirebaseDelegate(Context context) {
        instance = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void log(String event, Bundle params) {
        instance.logEvent(event, params);
    }
}
