package app.billing.events;

/**
 * EventBus event asking the article screen to show the register option of the subscription
 * panels.
 */
public class RegisterOptionEvent {
}
