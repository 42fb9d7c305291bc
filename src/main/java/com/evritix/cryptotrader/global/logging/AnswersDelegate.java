/*
 * Sends each event to Crashlytics Answers as a custom event, copying every bundle entry into a
 * string attribute.
 */
package com.evritix.cryptotrader.global.logging;

import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class AnswersDelegate implements EventLogger.Delegate {
    @Override
    public void log(String event, Bundle params) {
        CustomEvent customEvent = new CustomEvent(event);
        if (params != null) {
            for (String key : params.keySet()) {
                // Values built by EventLogger.bundleWith are never null, because String.valueOf
                // turns null into the text "null".
                customEvent.putCustomAttribute(key, params.get(key).toString());
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }
}
