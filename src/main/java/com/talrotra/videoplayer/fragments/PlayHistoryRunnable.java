/*
 * Delayed play step for a history entry: makes the history fragment's items the static playlist,
 * then hands the entry at the stored position to MarketLauncher.playVideo.
 */
package com.talrotra.videoplayer.fragments;

import com.talrotra.videoplayer.activity.VideoPlayerActivity;
import com.talrotra.videoplayer.db.MarketLauncher;

class PlayHistoryRunnable implements Runnable {
    final HistorySelectListener selection;

    PlayHistoryRunnable(HistorySelectListener selection) {
        this.selection = selection;
    }

    @Override
    public void run() {
        // items is read at run time, so the tapped position indexes whatever list setVideos last
        // supplied.
        VideoPlayerActivity.playlist = selection.listener.fragment.items;
        MarketLauncher.playVideo(selection.listener.fragment.getContext(),
                selection.listener.fragment.items.get(selection.position), selection.position);
    }
}
