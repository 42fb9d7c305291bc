// Stand-in for Fabric's com.crashlytics.android.answers.Answers (not served; the real one uploads
// events to Fabric). It records each event it is sent, in order, where logged() shows them, and
// writes it to the log.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {

    private static Answers instance;

    private final List<AnswersEvent<?>> events = new ArrayList<>();

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    public void logContentView(ContentViewEvent event) {
        record(event);
    }

    public void logShare(ShareEvent event) {
        record(event);
    }

    public void logRating(RatingEvent event) {
        record(event);
    }

    /** The events logged so far, oldest first. */
    public List<AnswersEvent<?>> logged() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    private void record(AnswersEvent<?> event) {
        synchronized (events) {
            events.add(event);
        }
        Log.d("Answers", "Logged " + event);
    }
}
