/*
 * Handler given to the history list's VideoListAdapter; a message whose what is 0 calls
 * pauseVideoFragment on MainActivity, and others are ignored.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Handler;
import android.os.Message;

import com.talrotra.videoplayer.activity.MainActivity;

class HistoryMessageHandler extends Handler {
    final HistoryFragment fragment;

    HistoryMessageHandler(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            ((MainActivity)fragment.getActivity()).pauseVideoFragment();
        }
    }
}
