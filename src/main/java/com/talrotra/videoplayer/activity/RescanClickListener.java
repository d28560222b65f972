/*
 * Click handler that asks the main activity to reload its video list.
 */
package com.talrotra.videoplayer.activity;

import android.view.View;

class RescanClickListener implements View.OnClickListener {

    final MainActivity activity;

    RescanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadVideos();
    }
}
