/*
 * Holds one lazily created interstitial ad manager, reached only through static entry points.
 * preload stores the activity, resets the show timer and starts a load; show and showWithListener
 * swap in the activity and callback, then try to show. A load starts when there is no ad object or
 * no activity; an ad is shown only if it is loaded and at least interval seconds have passed since
 * the last one. The callback gets 10001 at once when nothing is shown, or 10000 later through
 * AdEventListener when a shown ad closes.
 */
package com.talrotra.videoplayer.activity;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    public static AdManager instance = null;
    private static synchronized AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    private Activity activity;
    private String source;

    InterstitialAd interstitial = null;
    AdCallback listener = null;

    private long lastShownTime = 0;
    // minimum number of seconds between two shown ads
    private String interval = "40";

    private void setSource(Activity a, String s) {
        activity = a;
        source = s;

        lastShownTime = 0;
    }

    private void setListener(Activity a, AdCallback l) {
        activity = a;
        listener = l;
    }

    final void loadAd() {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.setAdListener(new AdEventListener(this));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    private void showAd() {
        boolean ready = false;

        if(interstitial == null || activity == null) {
            loadAd();
        }else{
            boolean isLoaded = interstitial.isLoaded();

            if(isLoaded) {
                long now = System.currentTimeMillis() / 1000;
                long delta = now - lastShownTime;

                // Example: last shown at 1000 s and now 1030 s gives delta 30 < 40, so no ad; at
                // 1040 s it shows. With lastShownTime 0 the first loaded ad passes.
                if(Integer.parseInt(interval) <= delta) {
                    lastShownTime = now;

                    ready = true;

                    interstitial.show();
                }
            }
        }

        // 10001: no ad was shown
        if(!ready && listener != null) {
            listener.onResult(10001);
        }
    }

    public interface AdCallback {
        void onResult(int flag);
    }

    public static void show(Activity a) {
        // Passing null here also replaces any callback left over from an earlier showWithListener
        // call.
        getInstance().setListener(a, null);
        getInstance().showAd();
    }

    public static void showWithListener(Activity a, AdCallback l) {
        getInstance().setListener(a, l);
        getInstance().showAd();
    }

    public static void preload(Activity a, String s) {
        getInstance().setSource(a, s);
        getInstance().loadAd();
    }
}
