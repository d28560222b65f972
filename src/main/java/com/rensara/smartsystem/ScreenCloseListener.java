package com.rensara.smartsystem;

import android.view.View;

class ScreenCloseListener implements View.OnClickListener {
	final Screenview activity;

	ScreenCloseListener(Screenview smartSystemScreenview) {
		this.activity = smartSystemScreenview;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
