/*
 * Tracks whether the search action view is open; collapsing it also calls searchVideos with an
 * empty query to reset the search. Returning true lets the item expand and collapse.
 */
package com.talrotra.videoplayer.activity;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

    final MainActivity activity;

    SearchExpandListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        activity.searchExpanded = true;
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.searchExpanded = false;
        activity.searchVideos("");
        return true;
    }
}
