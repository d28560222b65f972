package com.talrotra.videoplayer.fragments;

import android.os.Handler;

/**
 * Holds its fragment but handles no messages.
 */
class AdapterHandler extends Handler {
    final VideoFolderFragment fragment;

    AdapterHandler(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }
}
