/*
 * Fills the media controller's video list from the shared static playlist, passing currentIndex
 * and wiring each entry to VideoItemClickListener; otherwise it hides the list.
 */
package com.talrotra.videoplayer.activity;

import com.talrotra.videoplayer.adapter.VideoMenuAdapter;

class VideoListRunnable implements Runnable {

    final VideoPlayerActivity activity;

    VideoListRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list is hidden when there is no current index, for example -1, or when the playlist
        // is null or empty.
        if(activity.currentIndex >= 0 && VideoPlayerActivity.playlist != null && VideoPlayerActivity.playlist.size() > 0) {
            activity.mediaController.showVideoList(true);

            VideoMenuAdapter adapter = new VideoMenuAdapter(activity, VideoPlayerActivity.playlist, activity.currentIndex, new VideoItemClickListener(this));
            activity.mediaController.setListAdapter(adapter, activity.currentIndex);
        }else{
            activity.mediaController.showVideoList(false);
        }
    }
}
