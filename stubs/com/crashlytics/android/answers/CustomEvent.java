// Stand-in for Fabric Answers' com.crashlytics.android.answers.CustomEvent (not served): an event
// with a name of the app's choosing.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        return "CustomEvent " + eventName + " " + getCustomAttributes();
    }
}
