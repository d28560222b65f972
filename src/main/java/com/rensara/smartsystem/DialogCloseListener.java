/*
 * Click handler for the ad dialog's close button; it dismisses the dialog that it was built with.
 */
package com.rensara.smartsystem;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	final AdListManager owner;
	
	private final Dialog dialog;
	
    DialogCloseListener(AdListManager owner, Dialog dialog) {
    	this.owner = owner;
    	this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
    	dialog.dismiss();
    }
}
