// Stand-in for Fabric Answers' com.crashlytics.android.answers.ShareEvent (not served): the
// built-in event for a share.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {

    @Override
    public String toString() {
        return "ShareEvent " + getCustomAttributes();
    }
}
