// Stand-in for the Urban Airship Android SDK's ActionResult (SDK 9.x; not served by any registry):
// what an action's perform returns.
package com.urbanairship.actions;

public class ActionResult {

    private final ActionValue value;

    private ActionResult(ActionValue value) {
        this.value = value;
    }

    public static ActionResult newResult(ActionValue value) {
        return new ActionResult(value);
    }
}
