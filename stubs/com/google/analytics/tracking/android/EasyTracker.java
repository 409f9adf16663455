/*
 * Stand-in for Google Analytics v3's EasyTracker: nothing goes to the network; activity starts and
 * stops and the hits sent are written to the log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static final String logTag = "EasyTracker";

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.d(logTag, "activityStart: " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.d(logTag, "activityStop: " + activity.getClass().getName());
    }

    public void send(Map<String, String> params) {
        Log.d(logTag, "send: " + params);
    }
}
