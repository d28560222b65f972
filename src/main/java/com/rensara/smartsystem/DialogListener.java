package com.rensara.smartsystem;

import android.app.Dialog;

public interface DialogListener {

	public void onButtonClick(Dialog dialog);
}
