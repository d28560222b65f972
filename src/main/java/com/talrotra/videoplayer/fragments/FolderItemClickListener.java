/*
 * On a folder row tap, puts that folder's path in the fragment's path text, then hands AdManager a
 * PathSelectListener whose callback shows the videos stored under that path in folderVideos.
 */
package com.talrotra.videoplayer.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talrotra.videoplayer.activity.AdManager;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final VideoFolderFragment fragment;

    FolderItemClickListener(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String path = fragment.folders.get(position).getPath();
        fragment.pathText.setText(path);
        AdManager.showWithListener(fragment.getActivity(), new PathSelectListener(this, path));
    }
}
