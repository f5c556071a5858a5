/*
 * Wraps one public boolean flag that can be read directly or through getEnabled.
 */
package app.billing;

public class ToggleState {
    public boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
