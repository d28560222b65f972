package com.talrotra.videoplayer.fragments;

import android.view.View;

/**
 * The reset control: drops the first drawing and starts the new pattern over.
 */
class ResetClickListener implements View.OnClickListener {
    final PatternLockFragment patternLockFragment;

    ResetClickListener(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }

    @Override
    public void onClick(View v) {
        // The pending first drawing is dropped before the prompt is shown, so the next pattern is
        // taken as a first entry.
        patternLockFragment.clearPendingReset();
        patternLockFragment.showSetPattern();
    }
}
