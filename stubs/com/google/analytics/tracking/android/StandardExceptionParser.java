/*
 * Stand-in for Google Analytics v3's StandardExceptionParser: an analytics service is not rebuilt
 * here; it describes an exception in one line for the stand-in EasyTracker's log.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        return t.getClass().getSimpleName() + ": " + t.getMessage() + " {" + threadName + "}";
    }
}
