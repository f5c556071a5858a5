// Stand-in for the Urban Airship Android SDK's InAppMessageManager (SDK 9.x; not served by any
// registry): holds the enabled flag and the display interval. No in-app messages are fetched or shown.
package com.urbanairship.iam;

import java.util.concurrent.TimeUnit;

public class InAppMessageManager {

    private boolean enabled = true;
    private long displayIntervalMillis;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisplayInterval(long time, TimeUnit timeUnit) {
        displayIntervalMillis = timeUnit.toMillis(time);
    }
}
