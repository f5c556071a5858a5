package app.base.core.model;

/**
 * EventBus event for a push message that arrived while the app is open. It carries no data; the
 * subscribing activity calls process() when it receives it.
 */
public class PushEvent {

    public void process() {
    }
}
