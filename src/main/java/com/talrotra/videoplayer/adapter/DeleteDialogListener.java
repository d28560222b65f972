/*
 * Confirms deletion of a private video: when the dialog button fires, the file is removed from
 * disk if readable, then its database record, its list entry and row go, and the adapter's handler
 * gets message 0.
 */
package com.talrotra.videoplayer.adapter;

import android.content.DialogInterface;

import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;

import java.io.File;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final PrivateVideoAdapter owner;
	final VideoItem video;
	
	DeleteDialogListener(PrivateVideoAdapter owner, VideoItem video) {
		this.owner = owner;
		this.video = video;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			File file = new File(video.getPath() + "/" + video.getTitle());
			if(file.canRead() && file.exists()) {
				file.delete();
			}
			
			DbHelper.deleteVideo(owner.context, video);
			owner.videos.remove(video);
			owner.notifyDataSetChanged();
			owner.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
