package com.talrotra.videoplayer.activity;

import android.app.Dialog;

import com.rensara.smartsystem.DialogListener;

class DialogCancelListener implements DialogListener {

    final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogShow(Dialog d) {
        // Same as DialogClosedListener: showing the dialog exits the app.
        activity.exitApp();
    }
}
