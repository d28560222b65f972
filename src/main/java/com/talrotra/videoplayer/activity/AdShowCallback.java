/*
 * After an ad attempt reports back, shown or not, plays the next video and clears the activity's
 * autoNextPending flag.
 */
package com.talrotra.videoplayer.activity;

class AdShowCallback implements AdManager.AdCallback {
    final AdShowRunnable parent;

    AdShowCallback(AdShowRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int flag) {
        parent.activity.playNext();
        parent.activity.autoNextPending = false;
    }
}
