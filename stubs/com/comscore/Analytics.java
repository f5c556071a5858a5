// Stand-in for comScore's Analytics (Android analytics 5.x API; 6.x is served but lacks the 5.x
// PublisherConfiguration.Builder methods and loads a native library): keeps the configuration and
// whether the app is started and in the foreground. It sends nothing, so there is no offline cache.
package com.comscore;

import android.content.Context;

public class Analytics {

    private static final Configuration configuration = new Configuration();
    private static Context applicationContext;
    private static int foregroundCount;

    private Analytics() {
    }

    public static void flushOfflineCache() {
        // nothing is cached: the stand-in sends nothing
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized void start(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void notifyEnterForeground() {
        foregroundCount++;
    }

    public static synchronized void notifyExitForeground() {
        if (foregroundCount > 0) {
            foregroundCount--;
        }
    }
}
