/*
 * Adapts a DialogListener to a dialog button click, handing it the clicked dialog cast to Dialog;
 * with a null listener the click calls nothing.
 */
package com.rensara.smartsystem;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogButtonListener implements DialogInterface.OnClickListener {
	private final DialogListener listener;

	DialogButtonListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null)
			listener.onButtonClick((Dialog) dialog);
	}
}
