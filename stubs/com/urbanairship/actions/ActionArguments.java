// Stand-in for the Urban Airship Android SDK's ActionArguments (SDK 9.x; not served by any
// registry): the situation an action runs in, its value and its metadata (the metadata holds the
// registry name the action was looked up by and the push bundle).
package com.urbanairship.actions;

import android.os.Bundle;

public class ActionArguments {

    public static final int SITUATION_PUSH_RECEIVED = 1;
    public static final int SITUATION_PUSH_OPENED = 2;
    public static final int SITUATION_FOREGROUND_NOTIFICATION_ACTION_BUTTON = 4;

    public static final String REGISTRY_ACTION_NAME_METADATA = "com.urbanairship.REGISTRY_ACTION_NAME";
    public static final String PUSH_MESSAGE_METADATA = "com.urbanairship.PUSH_MESSAGE";

    private final int situation;
    private final ActionValue value;
    private final Bundle metadata;

    public ActionArguments(int situation, ActionValue value, Bundle metadata) {
        this.situation = situation;
        this.value = value == null ? ActionValue.wrap(null) : value;
        this.metadata = metadata == null ? new Bundle() : new Bundle(metadata);
    }

    public int getSituation() {
        return situation;
    }

    public ActionValue getValue() {
        return value;
    }

    public Bundle getMetadata() {
        return new Bundle(metadata);
    }
}
