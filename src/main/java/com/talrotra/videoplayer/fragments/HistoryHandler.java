/*
 * Handler bound to a HistoryFragment that overrides no message handling, so plain messages sent to
 * it do nothing.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Handler;

class HistoryHandler extends Handler {
    final HistoryFragment fragment;

    HistoryHandler(HistoryFragment fragment) {
        this.fragment = fragment;
    }
}
