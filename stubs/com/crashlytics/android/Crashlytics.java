// Stand-in for Fabric's com.crashlytics.android.Crashlytics (not served). logException writes
// each non-fatal exception it is sent to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "Logged exception", throwable);
    }
}
