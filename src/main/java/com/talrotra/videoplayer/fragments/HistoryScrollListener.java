/*
 * Toggles the activity's main control from the history list's scrolling. A larger first visible
 * index than last time hides it, a smaller one shows it, and an equal one leaves it.
 */
package com.talrotra.videoplayer.fragments;

import android.widget.AbsListView;

import com.talrotra.videoplayer.activity.MainActivity;

class HistoryScrollListener implements AbsListView.OnScrollListener {
    final HistoryFragment fragment;

    HistoryScrollListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.scrollPosition < firstVisibleItem) {
            ((MainActivity)fragment.getActivity()).setFabVisible(false);
        } else if (fragment.scrollPosition > firstVisibleItem) {
            ((MainActivity)fragment.getActivity()).setFabVisible(true);
        }
        // Saved on every callback; e.g. 2 then 6 hides, then 1 shows.
        fragment.scrollPosition = firstVisibleItem;
    }
}
