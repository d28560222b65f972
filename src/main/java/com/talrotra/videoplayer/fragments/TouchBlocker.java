/*
 * Touch listener that consumes every event by returning true, so the view it is set on swallows
 * all touches.
 */
package com.talrotra.videoplayer.fragments;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final VideoPagesFragment fragment;

    TouchBlocker(VideoPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
