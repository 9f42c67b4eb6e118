/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics-impl, not served here).
 * Analytics is an outside reporting service: this stand-in sends nothing anywhere, and its
 * trackers only log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
