package com.talrotra.videoplayer.activity;

import android.app.Dialog;

import com.rensara.smartsystem.DialogListener;

class DialogClosedListener implements DialogListener {

    final MainActivity activity;

    DialogClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogShow(Dialog d) {
        // Exits the app as soon as the dialog is shown.
        activity.exitApp();
    }
}
