/*
 * Shows each subtitle text from the media player in the activity's subtitleView; byte-array
 * updates passed to onTimedTextUpdate are ignored.
 */
package com.talrotra.videoplayer.activity;

import io.vov.vitamio.MediaPlayer;

class TimedTextListener implements MediaPlayer.OnTimedTextListener {

    final VideoPlayerActivity activity;

    TimedTextListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimedText(String s) {
        activity.subtitleView.setText(s);
    }

    @Override
    public void onTimedTextUpdate(byte[] bytes, int i, int i1) {

    }
}
