/*
 * Stand-in for Google Analytics' Tracker: it logs each hit and sends nothing. See GoogleAnalytics
 * in this folder.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> hit) {
        Log.d("Analytics", trackingId + " " + hit);
    }
}
