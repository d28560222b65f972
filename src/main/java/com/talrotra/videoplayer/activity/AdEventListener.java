package com.talrotra.videoplayer.activity;

class AdEventListener extends com.google.android.gms.ads.a_2 {

    final AdManager manager;

    AdEventListener(AdManager manager) {
        this.manager = manager;
    }

    /**
     * A failed load drops the interstitial, so the next showAd reloads instead of showing.
     */
    @Override
    public void a(int flag) {
        manager.interstitial = null;
    }

    @Override
    public void c() {
        // 10000: the ad was shown and closed
        if (manager.listener != null) {
            manager.listener.onResult(10000);
        }

        manager.loadAd();
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void d() {

    }
}
