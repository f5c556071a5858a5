/*
 * Sends screen-view and event hits through the Google Analytics Tracker held by the application
 * object. The constructor takes the tracker from AppController and caches it. Each send method
 * does nothing when that tracker is null. The event methods differ only in the fields they add to
 * category and action: a label, a numeric value, or the tracker's client id placed in custom
 * dimension 1.
 */
package com.ap.sjr.utility;

import android.content.Context;

import com.ap.sjr.controller.app.AppController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

    private Tracker tracker;
    public AnalyticsTracker(Context context){
        // The cast throws ClassCastException unless the application object is an AppController.
        AppController instance =
                (AppController) context.getApplicationContext();
        tracker = instance.getTracker();
    }

    public void trackScreen(String screenName) {
        if (tracker != null) {
            // The screen name is set on the tracker itself, so it stays attached to later hits
            // from this tracker, not only this screen view.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void trackEventWithLabel(String category, String action, String label) {
        if (tracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(category);
            eventBuilder.setAction(action);
            eventBuilder.setLabel(label);
            tracker.send(eventBuilder.build());
        }
    }

    public void trackEvent(String category, String action) {
        if (tracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(category);
            eventBuilder.setAction(action);
            tracker.send(eventBuilder.build());
        }
    }

    /**
     * Same as trackEventWithLabel, with the long attached as the event's numeric value.
     */
    public void trackEventWithValue(String category, String action, String label, long value){
        if (tracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(category);
            eventBuilder.setAction(action);
            eventBuilder.setLabel(label);
            eventBuilder.setValue(value);
            tracker.send(eventBuilder.build());
        }
    }

    public void trackEventWithClientId(String category, String action, String label){

        // Any exception while reading the client id or sending is caught, and the event is then
        // not sent.
        try{
            if (tracker != null) {
               // Reads the client id field ("&cid") that the tracker holds.
               String clientID = tracker.get("&cid");
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.setCategory(category);
                eventBuilder.setAction(action);
                eventBuilder.setLabel(label);
                // Slot 1 receives the client id, so it travels with the event alongside the
                // standard fields.
                eventBuilder.setCustomDimension(1, clientID);
                tracker.send(eventBuilder.build());
            }
        }catch (Exception e){
            e.getMessage();
        }

    }

}
