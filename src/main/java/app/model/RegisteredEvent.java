package app.model;

/**
 * EventBus event posted when the purchase could not be linked to the account on the server, so
 * the user stays a registered user instead of a subscriber.
 */
public class RegisteredEvent {

    private final boolean registered;

    public RegisteredEvent(boolean registered) {
        this.registered = registered;
    }
}
