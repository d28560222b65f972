/*
 * Sets the player activity's adLoaded flag when an ad finishes loading; ControllerCommandListener
 * checks that flag before revealing the ad container.
 */
package com.talrotra.videoplayer.activity;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener {

    final VideoPlayerActivity activity;

    AdLoadedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adLoaded = true;
    }
}
