/*
 * Applies a saved seek position once and then resets savedPosition to -1, the value for no pending
 * seek, so later runs do nothing.
 */
package com.talrotra.videoplayer.activity;

class SeekPendingRunnable implements Runnable {

    final VideoPlayerActivity activity;

    SeekPendingRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.savedPosition != -1) {
            activity.videoView.seekTo(activity.savedPosition);
            activity.savedPosition = -1;
        }
    }
}
