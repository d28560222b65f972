/*
 * Routes media controller commands to the player activity; most map one-to-one onto activity
 * methods. The play button also toggles the ad container: when isPlay is true the ad may be
 * revealed, but only after an ad has loaded; when it is false the container is hidden and
 * wasPaused is cleared.
 */
package com.talrotra.videoplayer.activity;

import android.view.View;

import io.vov.vitamio.widget.MediaController;

class ControllerCommandListener implements MediaController.OnCmdListener {

    final VideoPlayerActivity activity;

    ControllerCommandListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayBtnClick(boolean isPlay) {
        if(activity.adContainer != null) {
            if(isPlay) {
                // Math.random() returns values in [0, 1), so once an ad has loaded the container
                // appears about 80% of the time; a roll of 0.1 keeps it hidden.
                if(activity.adLoaded && Math.random() >= 0.2) {
                    activity.adContainer.setVisibility(View.VISIBLE);
                }
            }else{
                activity.wasPaused = false;
                activity.adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScreenLayout(int i) {
        activity.setScreenSizeMode(i);
    }

    @Override
    public void onClip() {
        activity.takeScreenshot();
    }

    @Override
    public void onLock() {
        activity.toggleLock();
    }

    @Override
    public void onBack() {
        activity.finish();
    }

    @Override
    public void onNext() {
        // Next goes through scheduleAutoNext, while Previous plays directly.
        activity.scheduleAutoNext();
    }

    @Override
    public void onPrevious() {
        activity.playPrevious();
    }

    @Override
    public void onShare() {
        activity.shareVideo();
    }

    @Override
    public void onSubTitle() {
        activity.pickSubtitle();
    }

    @Override
    public void onLight() {
        activity.showBrightnessTip();
    }

    @Override
    public void onSound() {
        activity.showVolumeTip();
    }

    @Override
    public void onInitial() {
        activity.refreshController();
    }
}
