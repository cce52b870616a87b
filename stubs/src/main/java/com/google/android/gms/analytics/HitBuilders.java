package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders: builds the parameter map of a screen-view hit.
 */
public class HitBuilders {

    public static class AppViewBuilder {

        private final Map<String, String> params = new HashMap<String, String>();

        public AppViewBuilder() {
            params.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
