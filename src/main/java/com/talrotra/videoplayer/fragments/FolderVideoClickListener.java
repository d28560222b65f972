/*
 * On a video row tap, hands AdManager a FolderVideoSelectListener holding the tapped position; its
 * callback later plays the video at that position through PlayFolderVideoRunnable.
 */
package com.talrotra.videoplayer.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talrotra.videoplayer.activity.AdManager;

class FolderVideoClickListener implements AdapterView.OnItemClickListener {
    final VideoFolderFragment fragment;

    FolderVideoClickListener(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdManager.showWithListener(fragment.getActivity(), new FolderVideoSelectListener(this, position));
    }
}
