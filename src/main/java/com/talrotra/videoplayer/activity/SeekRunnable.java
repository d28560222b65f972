/*
 * Seeks to savedPosition without checking for -1 and without clearing it, unlike
 * SeekPendingRunnable.
 */
package com.talrotra.videoplayer.activity;

class SeekRunnable implements Runnable {

    final VideoPlayerActivity activity;

    SeekRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoView.seekTo(activity.savedPosition);
    }
}
