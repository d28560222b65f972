package com.talrotra.videoplayer.fragments;

import android.view.View;

/**
 * The reset control: drops the first drawing and starts the new pattern over.
 */
class BackClickListener implements View.OnClickListener {
    final PatternLockFragment patternLockFragment;

    BackClickListener(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }

    @Override
    public void onClick(View v) {
        patternLockFragment.clearPendingReset();
        patternLockFragment.showSetPattern();
    }
}
