/*
 * Tries to show an ad on the H5View activity; ShowAdCallback then opens the main activity.
 */
package com.talrotra.videoplayer.activity;

class ShowAdRunnable implements Runnable {

    final H5View splash;

    ShowAdRunnable(H5View splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        AdManager.showWithListener(splash, new ShowAdCallback(this));
    }
}
