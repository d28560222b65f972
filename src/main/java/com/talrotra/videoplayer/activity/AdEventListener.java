/*
 * Reacts to interstitial events for the shared AdManager: a failed load drops the ad object, and a
 * closed ad reports 10000 to any listener, then starts loading the next ad.
 */
package com.talrotra.videoplayer.activity;

import com.google.android.gms.ads.AdListener;

class AdEventListener extends AdListener {

    final AdManager manager;

    AdEventListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // With the ad cleared, the next showAd call starts a fresh load instead of trying to show.
        manager.interstitial = null;
    }

    @Override
    public void onAdClosed() {
        // 10000: the ad was shown and closed
        if (manager.listener != null) {
            manager.listener.onResult(10000);
        }

        manager.loadAd();
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }
}
