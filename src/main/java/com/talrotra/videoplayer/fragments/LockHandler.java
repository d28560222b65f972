/*
 * Handler subclass holding the lock fragment; it overrides nothing from Handler.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Handler;

class LockHandler extends Handler {
    final PatternLockFragment patternLockFragment;

    LockHandler(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }
}
