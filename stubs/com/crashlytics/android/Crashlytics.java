// Stand-in for Fabric's com.crashlytics.android.Crashlytics (not served). logException records
// each non-fatal exception it is sent, where logged() shows them, and writes it to the log.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {

    private static final List<Throwable> exceptions = new ArrayList<>();

    public static void logException(Throwable throwable) {
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
        Log.w("Crashlytics", "Logged exception", throwable);
    }

    /** The exceptions logged so far, oldest first. */
    public static List<Throwable> logged() {
        synchronized (exceptions) {
            return Collections.unmodifiableList(new ArrayList<>(exceptions));
        }
    }
}
