/*
 * Ends the list-tap flow: whatever the ad result flag, it reaches the activity through three
 * parent links, plays the tapped position and clears autoNextPending.
 */
package com.talrotra.videoplayer.activity;

class PlayAdCallback implements AdManager.AdCallback {

    final DelayedPlayRunnable parent;

    PlayAdCallback(DelayedPlayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int flag) {
        parent.parent.parent.activity.playIndex(parent.position);
        parent.parent.parent.activity.autoNextPending = false;
    }
}
