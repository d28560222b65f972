/*
 * Ad callback for a folder tap: ignoring the result code, it looks up the saved path in the
 * fragment's folderVideos map and passes that list to showVideos.
 */
package com.talrotra.videoplayer.fragments;

import com.talrotra.videoplayer.activity.AdManager;

class PathSelectListener implements AdManager.AdCallback {final FolderItemClickListener listener;
    final String path;

    PathSelectListener(FolderItemClickListener parent, String string) {
        this.listener = parent;
        this.path = string;
    }

    @Override
    public void onResult(int result) {
        listener.fragment.showVideos(listener.fragment.folderVideos.get(path));
    }
}
