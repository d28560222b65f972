package com.talrotra.videoplayer.fragments;

import android.view.View;

/**
 * Despite the name, this returns to the folder list.
 */
class ClearHistoryClickListener implements View.OnClickListener {
    final VideoFolderFragment fragment;

    ClearHistoryClickListener(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showFolderList();
    }
}
