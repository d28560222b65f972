/*
 * Dialog button handler that calls MainActivity.exitApp and ignores the dialog it is given.
 */
package com.talrotra.videoplayer.activity;

import android.app.Dialog;

import com.rensara.smartsystem.DialogListener;

class DialogClosedListener implements DialogListener {

    final MainActivity activity;

    DialogClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog d) {
        // The exit dialog's OK button exits the app.
        activity.exitApp();
    }
}
