package app.base.core.model;

/**
 * EventBus event asking the activity to reload its banner ad. It carries no data; the subscribing
 * activity calls process() when it receives it, or keeps the request until it is back in portrait.
 */
public class BannerAdEvent {

    public void process() {
    }
}
