// Stand-in for the Urban Airship Android SDK's ActionRegistry (SDK 9.x; not served by any
// registry): entries looked up by any of their names, each holding its default action. It starts
// with the four entries the app sets actions on, under their long and short ("^d" ...) names;
// AirshipReceiver runs a push's actions through them.
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {

    public static class Entry {
        private Action defaultAction;

        public Action getDefaultAction() {
            return defaultAction;
        }

        public void setDefaultAction(Action action) {
            defaultAction = action;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    public ActionRegistry() {
        register("deep_link_action", "^d");
        register("landing_page_action", "^p");
        register("open_external_url_action", "^u");
        register("share_action", "^s");
    }

    private void register(String... names) {
        Entry entry = new Entry();
        for (String name : names) {
            entries.put(name, entry);
        }
    }

    /**
     * The entry registered under this name, or null.
     */
    public Entry getEntry(String name) {
        return entries.get(name);
    }
}
