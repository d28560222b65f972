package com.rensara.smartsystem;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The exit dialog: OK goes to okBack, Cancel to statBack and More (shown only with a yapBack) to
 * yapBack; a button whose listener is null only closes the dialog.
 */
class DialogHelper {

	static void showDialog(Context context, boolean cancelable, DialogListener okBack, DialogListener statBack, DialogListener yapBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do you want to exit?");
		// When cancelable is false, Back does not close the dialog, so only its buttons can close
		// it.
		builder.setCancelable(cancelable);
		builder.setPositiveButton("OK", new DialogButtonListener(okBack));
		builder.setNegativeButton("Cancel", new DialogButtonListener(statBack));
		if (yapBack != null)
			builder.setNeutralButton("More", new DialogButtonListener(yapBack));
		builder.create().show();
	}
}
