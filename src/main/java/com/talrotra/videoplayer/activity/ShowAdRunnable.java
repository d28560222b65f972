package com.talrotra.videoplayer.activity;

class ShowAdRunnable implements Runnable {

    final H5View view;

    ShowAdRunnable(H5View view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Opens the main activity once the ad result arrives, whether it was shown or skipped.
        AdManager.showWithListener(view, new ShowAdCallback(this));
    }
}
