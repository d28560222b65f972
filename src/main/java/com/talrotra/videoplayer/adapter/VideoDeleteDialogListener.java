/*
 * Confirm-button handler for deleting a video. It deletes the file at path + "/" + title, removes
 * the database record and the list entry, refreshes the list and sends message 0 to the adapter's
 * handler. Any exception is only printed.
 */
package com.talrotra.videoplayer.adapter;

import android.content.DialogInterface;

import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;

import java.io.File;

class VideoDeleteDialogListener implements DialogInterface.OnClickListener{
    final VideoListAdapter adapter;
    final VideoItem item;
    VideoDeleteDialogListener(VideoListAdapter adapter,VideoItem item){
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            File file = new File(item.getPath() + "/" + item.getTitle());
            // The record and list entry are removed even when the file is missing or unreadable.
            if (file.canRead() && file.exists()) {
                file.delete();
            }
            DbHelper.deleteVideo(adapter.context, item);
            adapter.videos.remove(item);
            adapter.notifyDataSetChanged();
            adapter.handler.sendEmptyMessage(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
