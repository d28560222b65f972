/*
 * Toggles the activity's main control from the folder's video list. A larger first visible index
 * hides it, a smaller one shows it, and an equal one changes nothing.
 */
package com.talrotra.videoplayer.fragments;

import android.widget.AbsListView;

import com.talrotra.videoplayer.activity.MainActivity;

class FolderVideoScrollListener implements AbsListView.OnScrollListener {
    final VideoFolderFragment fragment;

    FolderVideoScrollListener(VideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.lastScrollPosition < firstVisibleItem) {
            ((MainActivity)fragment.getActivity()).setFabVisible(false);
        } else if (fragment.lastScrollPosition > firstVisibleItem) {
            ((MainActivity)fragment.getActivity()).setFabVisible(true);
        }
        // Uses lastScrollPosition, not scrollPosition, so this list and the folder list each
        // compare against their own previous index.
        fragment.lastScrollPosition = firstVisibleItem;
    }
}
