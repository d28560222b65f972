package com.talrotra.videoplayer.fragments;

import android.view.View;

/**
 * Opens the fragment's file picker on click.
 */
class ScanClickListener implements View.OnClickListener {
    final VideoFolderFragment fragment;

    ScanClickListener(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openFilePicker();
    }
}
