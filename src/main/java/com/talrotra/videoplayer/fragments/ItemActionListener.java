/*
 * Runs the action for a clicked file-list entry, whatever result code AdManager passes. The picker
 * entry opens the system picker, an enabled entry loads as a directory by its absolute path, and a
 * disabled entry plays as a video.
 */
package com.talrotra.videoplayer.fragments;

import com.talrotra.videoplayer.activity.AdManager;
import com.talrotra.videoplayer.bean.FileItem;
import com.talrotra.videoplayer.db.MarketLauncher;

class ItemActionListener implements AdManager.AdCallback {
    final FileItem item;
    final FileItemClickListener parent;
    ItemActionListener(FileItemClickListener parent, FileItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onResult(int result) {
        if ("-100".equals(item.getName())) { // ".." at "/" has a null name: it goes to the root list
            parent.sdcardFragment.openFilePicker();
        } else {
            if(item.isEnabled()){
                parent.sdcardFragment.loadDirectory(item.getName());
            }else{
                // Passes the absolute path and then the shown name, the same order playPickedFile
                // uses.
                MarketLauncher.openVideo(parent.sdcardFragment.getContext(), item.getName(), item.getPath());
            }
        }
    }
}
