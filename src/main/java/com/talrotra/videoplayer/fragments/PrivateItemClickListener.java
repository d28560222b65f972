/*
 * Answers a tap on the private list by making the fragment's video list the player's shared
 * playlist, then playing the tapped item at that index.
 */
package com.talrotra.videoplayer.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talrotra.videoplayer.activity.VideoPlayerActivity;
import com.talrotra.videoplayer.db.MarketLauncher;

/**
 * Plays the tapped private video, with the private list as the playlist.
 */
class PrivateItemClickListener implements AdapterView.OnItemClickListener {
    final PatternLockFragment patternLockFragment;

    PrivateItemClickListener(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before playVideo so the player gets this list. The position indexes videoItems, so
        // it relies on the adapter showing videoItems in the same order.
        VideoPlayerActivity.playlist = patternLockFragment.videoItems;
        MarketLauncher.playVideo(patternLockFragment.getContext(),
                patternLockFragment.videoItems.get(position), position);
    }
}
