// Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics; the served 8.4.0
// clashes with the Play services 17 the ads need, and -impl is not served): makes the trackers and
// keeps the dispatch period. It sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.UUID;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final String clientId = UUID.randomUUID().toString();
    private int localDispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        localDispatchPeriod = dispatchPeriodInSeconds;
    }

    /**
     * A tracker for the given tracker configuration resource, with this app's client id ("&cid").
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        tracker.set("&cid", clientId);
        return tracker;
    }
}
