package com.cyvitix.slideshow.analytics;

import android.os.Bundle;

/**
 * Builds the params of an analytics event from key, value, key, value... strings.
 */
public class EventParamsBuilder {

    public static Bundle build(String... keysAndValues) {
        Bundle params = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
