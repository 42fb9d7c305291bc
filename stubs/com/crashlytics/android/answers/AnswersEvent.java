// Stand-in for the base of Fabric Answers' events (com.crashlytics.android.answers, not served):
// the custom attributes every event type carries.
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    private final Map<String, String> customAttributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    public Map<String, String> getCustomAttributes() {
        return Collections.unmodifiableMap(customAttributes);
    }
}
