/*
 * Starts an ad attempt for the player activity and leaves the move to the next video to
 * AdShowCallback.
 */
package com.talrotra.videoplayer.activity;

class AdShowRunnable implements Runnable {

    final VideoPlayerActivity activity;

    AdShowRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.showWithListener(activity, new AdShowCallback(this));
    }
}
