// Stand-in for the Urban Airship Android SDK's UAirship (SDK 9.x; not served by any registry):
// takeOff makes the one shared instance and calls the ready callback; it holds the push manager,
// the in-app message manager and the action registry, and talks to no server.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.iam.InAppMessageManager;
import com.urbanairship.push.PushManager;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    static UAirship sharedAirship;
    private static Context applicationContext;

    private final PushManager pushManager = new PushManager();
    private final InAppMessageManager inAppMessageManager = new InAppMessageManager();
    private final ActionRegistry actionRegistry = new ActionRegistry();

    UAirship() {
    }

    public static void takeOff(Application application, OnReadyCallback readyCallback) {
        synchronized (UAirship.class) {
            // One instance for the application's life; a new application (a new process, or a
            // new test) gets a new one.
            if (sharedAirship == null || applicationContext != application.getApplicationContext()) {
                applicationContext = application.getApplicationContext();
                sharedAirship = new UAirship();
            }
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sharedAirship);
        }
    }

    public static UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return applicationContext;
    }

    public static PackageManager getPackageManager() {
        return getApplicationContext().getPackageManager();
    }

    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public InAppMessageManager getInAppMessagingManager() {
        return inAppMessageManager;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }
}
