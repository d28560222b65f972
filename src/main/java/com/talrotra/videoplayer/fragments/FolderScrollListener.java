/*
 * Toggles the activity's main control from the folder list's scrolling. A larger first visible
 * index than last time hides it, a smaller one shows it, and an equal one leaves it alone.
 */
package com.talrotra.videoplayer.fragments;

import android.widget.AbsListView;

import com.talrotra.videoplayer.activity.MainActivity;

class FolderScrollListener implements AbsListView.OnScrollListener {
    final VideoFolderFragment fragment;

    FolderScrollListener(VideoFolderFragment fragment) {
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
        // Saved on every callback, so each check compares against the previous call; e.g. 3 then 5
        // hides, then 4 shows.
        fragment.scrollPosition = firstVisibleItem;
    }
}
