// Stand-in for the Urban Airship Android SDK's ActionValue (SDK 9.x; not served by any registry):
// the value of an action as the push's JSON gave it.
package com.urbanairship.actions;

public class ActionValue {

    private final Object value;

    private ActionValue(Object value) {
        this.value = value;
    }

    public static ActionValue wrap(Object value) {
        return new ActionValue(value);
    }

    /**
     * The value when it is a string, otherwise null.
     */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }
}
