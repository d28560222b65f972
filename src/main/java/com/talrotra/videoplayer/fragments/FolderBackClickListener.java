package com.talrotra.videoplayer.fragments;

import android.view.View;

/**
 * The back control of an open folder: returns to the folder list.
 */
class FolderBackClickListener implements View.OnClickListener {
    final VideoFolderFragment fragment;

    FolderBackClickListener(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Same as calling showFolderList directly; nothing else changes here.
        fragment.showFolderList();
    }
}
