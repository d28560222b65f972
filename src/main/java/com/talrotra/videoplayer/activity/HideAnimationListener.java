/*
 * Hides the player's whiteShockView when its animation ends, so the view does not stay over the
 * video after the effect; the start and repeat callbacks do nothing.
 */
package com.talrotra.videoplayer.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final VideoPlayerActivity activity;

    HideAnimationListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.whiteShockView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
