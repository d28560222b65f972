/*
 * Handles UI-hide messages for the player: what 1 hides the media controller, 2 hides both slide
 * tips, and any other value hides the volume/brightness panel.
 */
package com.talrotra.videoplayer.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ControlsHandler extends Handler {

    final VideoPlayerActivity activity;

    ControlsHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            activity.mediaController.hide();
        }else if(msg.what == 2) {
            activity.lightSlideTip.setVisibility(View.GONE);
            activity.voiceSlideTip.setVisibility(View.GONE);
        }else {
            activity.volumeBrightnessPanel.setVisibility(View.GONE);
        }
    }
}
