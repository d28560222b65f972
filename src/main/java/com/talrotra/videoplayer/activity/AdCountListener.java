/*
 * Receives an ad-count result, records on the main activity whether ads exist, and refreshes its
 * menu items only while the current position is zero.
 */
package com.talrotra.videoplayer.activity;

import com.rensara.smartsystem.CountCallback;

class AdCountListener implements CountCallback {

    final MainActivity activity;

    AdCountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean hasAds, int count) {
        activity.hasAds = hasAds;
        if (activity.currentPosition == 0) {
            activity.updateMenuItems(activity.currentPosition, activity.hasAds);
        }
    }
}
