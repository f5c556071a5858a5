package com.ap.sjr.utility;

import android.content.Context;

import com.ap.sjr.controller.app.AppController;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.k;

public class AnalyticsTracker {

    private k tracker;
    public AnalyticsTracker(Context context){
        // The application context must be an AppController, or the cast throws.
        AppController instance =
                (AppController) context.getApplicationContext();
        tracker = instance.getTracker();
    }

    public void trackScreen(String screenName) {
        // When the tracker is null, every method does nothing.
        if (tracker != null) {
            tracker.j(screenName);
            tracker.a(new h().a());
        }
    }

    public void trackEventWithLabel(String category, String action, String label) {
        if (tracker != null) {
            e eventBuilder = new e();
            eventBuilder.b(category);
            eventBuilder.a(action);
            eventBuilder.c(label);
            tracker.a(eventBuilder.a());
        }
    }

    public void trackEvent(String category, String action) {
        if (tracker != null) {
            e eventBuilder = new e();
            eventBuilder.b(category);
            eventBuilder.a(action);
            tracker.a(eventBuilder.a());
        }
    }

    public void trackEventWithValue(String category, String action, String label, long value){
        if (tracker != null) {
            e eventBuilder = new e();
            eventBuilder.b(category);
            eventBuilder.a(action);
            eventBuilder.c(label);
            eventBuilder.a(value);
            tracker.a(eventBuilder.a());
        }
    }

    public void trackEventWithClientId(String category, String action, String label){

        try{
            if (tracker != null) {
               // The "&cid" value read from the tracker is attached with index 1. Any exception is
               // swallowed.
               String clientID = tracker.g("&cid");
                e eventBuilder = new e();
                eventBuilder.b(category);
                eventBuilder.a(action);
                eventBuilder.c(label);
                eventBuilder.a(1, clientID);
                tracker.a(eventBuilder.a());
            }
        }catch (Exception e){
            e.getMessage();
        }

    }

}
