/*
 * Click listener that forwards every click to the fragment's openFilePicker, whichever view was
 * clicked.
 */
package com.talrotra.videoplayer.fragments;

import android.view.View;

class FolderOpenButtonListener implements View.OnClickListener {
    final VideoFolderFragment fragment;

    FolderOpenButtonListener(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openFilePicker();
    }
}
