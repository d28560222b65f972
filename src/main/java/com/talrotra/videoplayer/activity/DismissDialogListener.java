/*
 * Dialog button handler that only dismisses the dialog; neither the held MainActivity nor the
 * button id is used.
 */
package com.talrotra.videoplayer.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
