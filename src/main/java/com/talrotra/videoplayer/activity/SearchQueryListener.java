/*
 * Filters the videos on every change to the query text; both callbacks return false, which leaves
 * submit handling to the SearchView's default behaviour.
 */
package com.talrotra.videoplayer.activity;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        activity.searchVideos(s);
        return false;
    }
}
