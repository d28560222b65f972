/*
 * On each page switch, passes the new index and a flag to MainActivity.updateMenuItems.
 */
package com.talrotra.videoplayer.fragments;

import android.support.v4.view.ViewPager;

import com.talrotra.videoplayer.activity.MainActivity;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final VideoPagesFragment fragment;

    PageChangeListener(VideoPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // False only for the history page (index 2 in setupTabs) while historyVideos is empty;
        // e.g. index 2 with 0 items gives false, and index 0 or 1 always gives true.
        boolean isAllowed = index != 2 || fragment.historyVideos.size() != 0;

        ((MainActivity)fragment.getActivity()).updateMenuItems(index, isAllowed);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
