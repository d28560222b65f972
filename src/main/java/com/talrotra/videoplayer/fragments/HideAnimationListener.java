/*
 * Hides the fragment's password area with GONE when an animation ends, so the area stops taking
 * layout space as well as being drawn. Start and repeat events are ignored.
 */
package com.talrotra.videoplayer.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Removes the password area once its zoom-out animation ends.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final PatternLockFragment patternLockFragment;

    HideAnimationListener(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        patternLockFragment.passwordArea.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
