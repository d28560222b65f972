/*
 * Handles a row click in SdCardFragment's list. It fetches the entry at that position and passes
 * AdManager an ItemActionListener whose onResult carries out that entry's action.
 */
package com.talrotra.videoplayer.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talrotra.videoplayer.activity.AdManager;
import com.talrotra.videoplayer.bean.FileItem;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final SdCardFragment sdcardFragment;

    FileItemClickListener(SdCardFragment sdCardFragment) {
        this.sdcardFragment = sdCardFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes entries directly, which holds because the adapter is given that
        // same list object.
        FileItem item = this.sdcardFragment.entries.get(position);
        AdManager.showWithListener(this.sdcardFragment.getActivity(), new ItemActionListener(this, item));
    }
}
