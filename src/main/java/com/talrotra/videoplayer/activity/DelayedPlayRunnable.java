/*
 * Posted by VideoItemClickListener with the tapped list position; it tries to show an ad, and
 * PlayAdCallback plays that position once the attempt reports back.
 */
package com.talrotra.videoplayer.activity;

class DelayedPlayRunnable implements Runnable {

    final VideoItemClickListener parent;
    final int position;

    DelayedPlayRunnable(VideoItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void run() {
        AdManager.showWithListener(parent.parent.activity, new PlayAdCallback(this));
    }
}
