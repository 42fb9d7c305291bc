/*
 * Sends each event to Facebook's AppEventsLogger, using the overload without parameters when
 * EventLogger passes a null Bundle.
 */
package com.evritix.cryptotrader.global.logging;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

class FacebookDelegate implements EventLogger.Delegate {

    private final AppEventsLogger fb;


    public FacebookDelegate(Context context) {
        // Uses the application context, so the logger does not hold on to the Context that was
        // passed in.
        fb = AppEventsLogger.newLogger(context.getApplicationContext());
    }

    @Override
    public void log(String event, Bundle params) {
        if (params == null) {
            fb.logEvent(event);
        } else {
            fb.logEvent(event, params);
        }
    }
}
