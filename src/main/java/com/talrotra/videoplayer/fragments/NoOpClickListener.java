package com.talrotra.videoplayer.fragments;

import android.view.View;

/**
 * Takes clicks on the lock screen so they do not reach the screen below; does nothing else.
 */
class NoOpClickListener implements View.OnClickListener {
    final PatternLockFragment patternLockFragment;

    NoOpClickListener(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }

    /**
     * Empty on purpose: having a listener makes the view take the click.
     */
    @Override
    public void onClick(View v) {

    }
}
