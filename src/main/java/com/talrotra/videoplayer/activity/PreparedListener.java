/*
 * Once the media player is prepared, resets the speed to normal, attaches the subtitle file when
 * subtitlePath is non-empty, and then starts playback.
 */
package com.talrotra.videoplayer.activity;

import io.vov.vitamio.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerActivity activity;

    PreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setPlaybackSpeed(1.0f);
        // subtitlePath must not be null here, because equals is called on it.
        if (!activity.subtitlePath.equals("")) {
            activity.videoView.addTimedTextSource(activity.subtitlePath);
            activity.videoView.setTimedTextShown(true);
        }
        activity.startVideo();
    }
}
