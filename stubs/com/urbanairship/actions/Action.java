// Stand-in for the Urban Airship Android SDK's Action (SDK 9.x; not served by any registry): an
// action the registry runs for a push; perform runs only when acceptsArguments says yes.
package com.urbanairship.actions;

public abstract class Action {

    public boolean acceptsArguments(ActionArguments arguments) {
        return true;
    }

    public abstract ActionResult perform(ActionArguments arguments);
}
