/*
 * Dialog button handler that dismisses the dialog first, then opens the store page for the premium
 * package through MarketLauncher.
 */
package com.talrotra.videoplayer.activity;

import android.content.DialogInterface;
import com.talrotra.videoplayer.db.MarketLauncher;

class PremiumDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    PremiumDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        MarketLauncher.openMarket(activity, "com.video.player.premium");
    }
}
