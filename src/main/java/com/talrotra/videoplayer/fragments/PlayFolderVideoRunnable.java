/*
 * Delayed play step for a folder video: makes the adapter's current list the static playlist, then
 * hands the item at the stored position to MarketLauncher.playVideo.
 */
package com.talrotra.videoplayer.fragments;

import com.talrotra.videoplayer.activity.VideoPlayerActivity;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.MarketLauncher;

class PlayFolderVideoRunnable implements Runnable {final FolderVideoSelectListener selection;

    PlayFolderVideoRunnable(FolderVideoSelectListener selection) {
        this.selection = selection;
    }

    @Override
    public void run() {
        // The list and item are read when this runs, not at the tap, so the position indexes
        // whatever list the adapter holds then.
        VideoPlayerActivity.playlist = selection.listener.fragment.videoAdapter.getVideos();
        MarketLauncher.playVideo(selection.listener.fragment.getContext(),
                (VideoItem) selection.listener.fragment.videoAdapter.getItem(selection.position),
                selection.position);
    }
}
