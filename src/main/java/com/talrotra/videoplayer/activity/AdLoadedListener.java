package com.talrotra.videoplayer.activity;

class AdLoadedListener extends com.google.android.gms.ads.a_2 {

    final VideoPlayerActivity activity;

    AdLoadedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Marks that an ad has loaded, which lets the play button show the ad overlay.
        activity.isSeekRequested = true;
    }
}
