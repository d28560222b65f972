/*
 * Opens the main activity from the H5View once the ad attempt reports back, whatever the flag.
 */
package com.talrotra.videoplayer.activity;

class ShowAdCallback implements AdManager.AdCallback {

    final ShowAdRunnable parent;

    ShowAdCallback(ShowAdRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int flag) {
        parent.splash.openMainActivity();
    }
}
