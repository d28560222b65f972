package com.talrotra.videoplayer.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrotra.videoplayer.activity.MainActivity;

/**
 * Message 0 from the private list adapter: the list changed, so the public pages are reloaded and
 * an emptied list shows the empty view.
 */
class PrivateListHandler extends Handler {
    final PatternLockFragment patternLockFragment;

    PrivateListHandler(PatternLockFragment patternLockFragment) {
        this.patternLockFragment = patternLockFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored. This handler only ever switches to the empty view; it
        // never switches back.
        if (msg.what == 0) {
            ((MainActivity) patternLockFragment.getActivity()).pauseVideoFragment();
            if (patternLockFragment.videoItems.size() == 0) {
                patternLockFragment.videoList.setVisibility(View.GONE);
                patternLockFragment.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
