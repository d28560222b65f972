/*
 * Sets the media controller's screen-size icon from the activity's current screenSizeMode,
 * reaching the activity through the GestureListener it holds.
 */
package com.talrotra.videoplayer.activity;

class ScreenSizeRunnable implements Runnable {

    final VideoPlayerActivity.GestureListener holder;

    ScreenSizeRunnable(VideoPlayerActivity.GestureListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.mediaController.setScreenSizeImage(holder.activity.screenSizeMode);
    }
}
