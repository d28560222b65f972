/*
 * Handles the per-video popup menu for VideoListAdapter. Each action applies to the video at the
 * adapter's selectedPosition, so that index must be set to a valid position in videos before the
 * menu is shown. Rename, hide and delete are passed back to the adapter, while replay and share go
 * through MarketLauncher.
 */
package com.talrotra.videoplayer.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.activity.VideoPlayerActivity;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.MarketLauncher;

class MenuClickListener implements PopupMenu.OnMenuItemClickListener{
    final VideoListAdapter adapter;
    MenuClickListener(VideoListAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        VideoItem video = adapter.videos.get(adapter.selectedPosition);
        switch (item.getItemId()){
            case R.id.replay:
                // Replay resets the saved position to 0. It also puts the adapter's whole list
                // into the player's static playlist, so the player can move on from this index.
                video.setPlayPosition(0);
                VideoPlayerActivity.playlist = adapter.videos;
                MarketLauncher.playVideo(adapter.context, video, adapter.selectedPosition);
                break;
            case R.id.rename:
                adapter.renameVideo(video);
                break;
            case R.id.share:
                MarketLauncher.shareVideo(adapter.context, video);
                break;
            case R.id.hide:
                adapter.hideVideo(video);
                break;
            case R.id.delete:
                adapter.deleteVideo(video);
                break;
        }
        // True is returned for every item, including ids not matched above, so the click counts as
        // handled.
        return true;
    }
}
