/*
 * Click listener for the open button; it makes SdCardFragment launch the system chooser for a
 * video file.
 */
package com.talrotra.videoplayer.fragments;

import android.view.View;

class OpenButtonListener implements View.OnClickListener {
    final SdCardFragment sdcardFragment;

    OpenButtonListener(SdCardFragment sdCardFragment) {
        this.sdcardFragment = sdCardFragment;
    }

    @Override
    public void onClick(View view) {
        sdcardFragment.openFilePicker();
    }
}
