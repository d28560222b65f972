/*
 * Ad callback for a folder video tap: whatever the result code, it posts PlayFolderVideoRunnable
 * to the fragment's handler 400 ms later, carrying the tapped position.
 */
package com.talrotra.videoplayer.fragments;

import com.talrotra.videoplayer.activity.AdManager;

class FolderVideoSelectListener implements AdManager.AdCallback {final FolderVideoClickListener listener;
    final int position;

    FolderVideoSelectListener(FolderVideoClickListener parent, int i) {
        this.listener = parent;
        this.position = i;
    }

    @Override
    public void onResult(int result) {
        listener.fragment.handler.postDelayed(new PlayFolderVideoRunnable(this), 400);
    }
}
