package com.talrotra.videoplayer.fragments;

import com.talrotra.videoplayer.activity.AdManager;

/**
 * Plays the chosen video 400 ms after the ad callback, posted on the fragment's handler.
 */
class VideoItemSelectListener implements AdManager.AdCallback {final VideoItemClickListener2 listener;
    final int position;

    VideoItemSelectListener(VideoItemClickListener2 parent, int i) {
        this.listener = parent;
        this.position = i;
    }

    @Override
    public void onResult(int result) {
        listener.fragment.handler.postDelayed(new PlayVideoRunnable2(this), 400);
    }
}
