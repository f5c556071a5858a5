package app.model;

/**
 * EventBus event posted when the store subscription already belongs to another user id.
 */
public class AlreadySubscribedEvent {

    private final boolean alreadySubscribed;

    public AlreadySubscribedEvent(boolean alreadySubscribed) {
        this.alreadySubscribed = alreadySubscribed;
    }
}
