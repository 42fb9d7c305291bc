// Stand-in for Fabric Answers' com.crashlytics.android.answers.RatingEvent (not served): the
// built-in event for a rating.
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent<RatingEvent> {

    @Override
    public String toString() {
        return "RatingEvent " + getCustomAttributes();
    }
}
