/*
 * Turns touches on a view into TouchEvent records in the game's own coordinates and buffers them
 * until the game asks for them. onTouch runs on the UI thread: it maps the action to down, up or
 * dragged, then shifts the point by AndroidGame.lbLeft and lbTop and scales it. getTouchEvents
 * runs under the same lock, so it hands over everything buffered so far and starts a new buffer.
 * Key events are always an empty list.
 */
package com.zalvato.mahjong.framework.impl;

import android.view.MotionEvent;
import android.view.View;

import com.zalvato.mahjong.framework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches on the view, in the virtual 960×720 space. No key listener is set, so the Back key
 * still reaches AndroidGame.onBackPressed.
 */
public class AndroidInput implements Input, View.OnTouchListener {
    AndroidGame game;
    float scaleX;
    float scaleY;
    /**
     * Events since the last getTouchEvents call, in arrival order; reads and writes hold this
     * object's lock.
     */
    List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();

    public AndroidInput(AndroidGame game, View view, float scaleX, float scaleY) {
        this.game = game;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int type;
        // getActionMasked strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN
        // matches its case.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = TouchEvent.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // A cancelled gesture is reported as TOUCH_UP, so a screen still sees every press end.
            case MotionEvent.ACTION_CANCEL:
                type = TouchEvent.TOUCH_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                type = TouchEvent.TOUCH_DRAGGED;
                break;
            default:
                return true;
        }
        // For ACTION_MOVE the action index is 0, so only the first pointer's drag is recorded. For
        // example, a raw x of 100 with lbLeft 20 and scaleX 0.5 gives (100 - 20) * 0.5 = 40, and
        // the int cast truncates.
        int index = event.getActionIndex();
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.type = type;
        touchEvent.x = (int) ((event.getX(index) - AndroidGame.lbLeft) * scaleX);
        touchEvent.y = (int) ((event.getY(index) - AndroidGame.lbTop) * scaleY);
        // Touches arrive on the UI thread and are read on the render thread.
        synchronized (this) {
            touchEventsBuffer.add(touchEvent);
        }
        return true;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // The caller gets its own copy, so touches that arrive while it iterates go into the
        // buffer it just emptied.
        List<TouchEvent> touchEvents = new ArrayList<TouchEvent>(touchEventsBuffer);
        touchEventsBuffer.clear();
        return touchEvents;
    }

    @Override
    public List<KeyEvent> getKeyEvents() {
        return new ArrayList<KeyEvent>();
    }
}
