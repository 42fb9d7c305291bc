// Stand-in for Fabric Answers' com.crashlytics.android.answers.ContentViewEvent (not served): the
// built-in event for a piece of content viewed.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    private String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return "ContentViewEvent " + contentName + " " + getCustomAttributes();
    }
}
