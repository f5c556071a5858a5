package app.base.core.model;

/**
 * EventBus event posted when the sliding ad panel is shown.
 */
public class SlidingPanelEvent {

    private final boolean shown;

    public SlidingPanelEvent(boolean shown) {
        this.shown = shown;
    }
}
