package com.talrotra.videoplayer.activity;

import com.rensara.smartsystem.CountCallback;

class StateChangeListener implements CountCallback {

    final MainActivity activity;

    StateChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean purchased, int state) {
        activity.premium = purchased;
        // The menu is refreshed only while page 0 is showing; other pages keep their items until
        // they are rebuilt.
        if (activity.currentPosition == 0) {
            activity.updateMenuItems(activity.currentPosition, activity.premium);
        }
    }
}
