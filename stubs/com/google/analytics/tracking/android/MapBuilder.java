/*
 * Stand-in for Google Analytics v3's MapBuilder: builds the parameters of a hit for the stand-in
 * EasyTracker.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * Un hit de excepción con su descripción y si fue fatal.
     */
    public static MapBuilder createException(String exceptionDescription, Boolean fatal) {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "exception");
        builder.params.put("&exd", exceptionDescription);
        builder.params.put("&exf", Boolean.TRUE.equals(fatal) ? "1" : "0");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
