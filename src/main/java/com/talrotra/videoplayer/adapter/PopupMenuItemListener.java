/*
 * Runs the private list's popup menu choices on the video at the adapter's selectedPosition, which
 * the more-button listener sets before the menu opens: replay from the start, rename, unhide or
 * delete.
 */
package com.talrotra.videoplayer.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.activity.VideoPlayerActivity;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.MarketLauncher;

/**
 * Private video list更多按钮的监听器。
 */
class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final PrivateVideoAdapter owner;
	
	PopupMenuItemListener(PrivateVideoAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		VideoItem video = owner.videos.get(owner.selectedPosition);
		switch (menuItem.getItemId()) {
		case R.id.replay:
			video.setPlayPosition(0); // 设置播放位置。
			// The whole adapter list becomes the player's playlist, so the selected index passed
			// on the next line lines up with it.
			VideoPlayerActivity.playlist = owner.videos;
			MarketLauncher.playVideo(owner.context, video, owner.selectedPosition);
			break;
		case R.id.rename:
			owner.renameVideo(video);
			break;
		case R.id.hide:
			owner.unhideVideo(video);
			break;
		case R.id.delete:
			owner.deleteVideo(video);
			break;
		default:
			break;
		}
		return true;
	}
}
