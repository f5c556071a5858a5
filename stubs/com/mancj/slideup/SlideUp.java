// Stand-in for SlideUp-Android's SlideUp (com.github.mancj:SlideUp-Android 2.2.x, JitPack only; not
// served by any registry): shows and hides its view, moved out of sight towards the start gravity
// when hidden, and tells the listeners (onSlide: 0 shown .. 100 hidden; onVisibilityChanged).
// isVisible tells whether the view is shown.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlideUp {

    public enum State {
        HIDDEN, SHOWED
    }

    public interface Listener {
        interface Events extends Listener {
            void onSlide(float percent);

            void onVisibilityChanged(int visibility);
        }
    }

    private final View view;
    private final int startGravity;
    private final List<Listener> listeners;
    private State state;

    SlideUp(View view, int startGravity, State startState, List<Listener> listeners) {
        this.view = view;
        this.startGravity = startGravity;
        this.listeners = new ArrayList<>(listeners);
        this.state = startState;
        if (startState == State.HIDDEN) {
            placeHidden();
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view moves in one step with no animation, so listeners get a single onSlide(0) where the
     * library sends a run of percents while it slides; hide does the same with onSlide(100).
     */
    public void show() {
        if (state == State.SHOWED) {
            return;
        }
        state = State.SHOWED;
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(0);
        view.setTranslationY(0);
        notifySlide(0);
        notifyVisibility(View.VISIBLE);
    }

    public void hide() {
        if (state == State.HIDDEN) {
            return;
        }
        state = State.HIDDEN;
        placeHidden();
        notifySlide(100);
        view.setVisibility(View.GONE);
        notifyVisibility(View.GONE);
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    private void placeHidden() {
        switch (startGravity) {
            case Gravity.TOP:
                view.setTranslationY(-view.getHeight());
                break;
            case Gravity.BOTTOM:
                view.setTranslationY(view.getHeight());
                break;
            case Gravity.START:
            case Gravity.LEFT:
                view.setTranslationX(-view.getWidth());
                break;
            default:
                view.setTranslationX(view.getWidth());
                break;
        }
    }

    private void notifySlide(float percent) {
        for (Listener listener : listeners) {
            if (listener instanceof Listener.Events) {
                ((Listener.Events) listener).onSlide(percent);
            }
        }
    }

    private void notifyVisibility(int visibility) {
        for (Listener listener : listeners) {
            if (listener instanceof Listener.Events) {
                ((Listener.Events) listener).onVisibilityChanged(visibility);
            }
        }
    }
}
