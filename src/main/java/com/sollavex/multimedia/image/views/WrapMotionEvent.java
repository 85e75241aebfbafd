package com.sollavex.multimedia.image.views;

import android.view.MotionEvent;

/**
 * Gives PhotoViewer's touch code one type to read single and multi-touch events through.
 */
public class WrapMotionEvent {
    protected final MotionEvent event;

    protected WrapMotionEvent(MotionEvent event) {
        this.event = event;
    }

    public static WrapMotionEvent wrap(MotionEvent event) {
        return new WrapMotionEvent(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
