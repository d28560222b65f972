package com.talrotra.videoplayer.activity;

import android.app.Dialog;

import com.rensara.smartsystem.DialogListener;

class DialogCancelListener implements DialogListener {

    final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog d) {
        // Same as DialogClosedListener: the exit dialog's cancel button exits the app too.
        activity.exitApp();
    }
}
