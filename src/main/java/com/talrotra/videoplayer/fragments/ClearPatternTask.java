/*
 * Clears the lock fragment's drawn pattern when run; PatternLockFragment posts it two seconds
 * after a wrong pattern.
 */
package com.talrotra.videoplayer.fragments;

class ClearPatternTask implements Runnable {
    final PatternLockFragment patternLockFragment;

    ClearPatternTask(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }

    @Override
    public void run() {
        this.patternLockFragment.patternView.clearPattern();
    }
}
