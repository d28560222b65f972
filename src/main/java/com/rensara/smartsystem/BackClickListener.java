package com.rensara.smartsystem;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AppGridView activity;

	BackClickListener(AppGridView appGridView) {
		this.activity = appGridView;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
