/*
 * Handler bound to a VideoFolderFragment that overrides no message handling, so plain messages
 * sent to it do nothing.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Handler;

class FolderHandler extends Handler {
    final VideoFolderFragment fragment;

    FolderHandler(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }
}
