// Stand-in for the Urban Airship Android SDK's PushMessage (SDK 9.x; not served by any registry):
// a push read from the extras of the push Intent. The actions come from the JSON object under
// "com.urbanairship.actions" (action name -> value).
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushMessage {

    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle == null ? new Bundle() : pushBundle;
    }

    public boolean containsKey(String key) {
        return pushBundle.containsKey(key);
    }

    /**
     * The push's actions by name; empty when the push carries none or the JSON does not parse.
     */
    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        String json = pushBundle.getString(EXTRA_ACTIONS);
        if (json == null) {
            return actions;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> names = object.keys();
            while (names.hasNext()) {
                String name = names.next();
                actions.put(name, ActionValue.wrap(object.get(name)));
            }
        } catch (JSONException e) {
            actions.clear();
        }
        return actions;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }
}
