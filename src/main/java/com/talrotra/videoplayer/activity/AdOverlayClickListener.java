/*
 * Hides the player's ad container when the overlay is clicked; the play button is what reveals it.
 */
package com.talrotra.videoplayer.activity;

import android.view.View;

class AdOverlayClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    AdOverlayClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adContainer.setVisibility(View.GONE);
    }
}
