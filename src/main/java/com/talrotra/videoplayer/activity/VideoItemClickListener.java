/*
 * Handles taps on playlist entries: reads the position stored in the view's R.id.index tag, sets
 * autoNextPending, and posts DelayedPlayRunnable to run 200 ms later.
 */
package com.talrotra.videoplayer.activity;

import android.os.Handler;
import android.view.View;

import com.talrotra.supervideo.R;

class VideoItemClickListener implements View.OnClickListener {

    final VideoListRunnable parent;

    VideoItemClickListener(VideoListRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        try {
            // A view without an Integer tag throws here, and the tap is only logged.
            final int pos = (Integer) v.getTag(R.id.index);
            parent.activity.autoNextPending = true;
            new Handler().postDelayed(new DelayedPlayRunnable(this, pos), 200);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
