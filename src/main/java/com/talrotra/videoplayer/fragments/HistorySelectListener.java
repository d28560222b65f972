/*
 * Ad callback for a history tap: whatever the result code, it posts PlayHistoryRunnable to the
 * fragment's handler 400 ms later, carrying the tapped position.
 */
package com.talrotra.videoplayer.fragments;

import com.talrotra.videoplayer.activity.AdManager;

class HistorySelectListener implements AdManager.AdCallback {final HistoryItemClickListener listener;
    final int position;

    HistorySelectListener(HistoryItemClickListener parent, int i) {
        this.listener = parent;
        this.position = i;
    }

    @Override
    public void onResult(int result) {
        listener.fragment.handler.postDelayed(new PlayHistoryRunnable(this), 400);
    }
}
