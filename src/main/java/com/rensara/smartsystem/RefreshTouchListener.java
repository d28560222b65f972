package com.rensara.smartsystem;

import android.view.MotionEvent;
import android.view.View;

class RefreshTouchListener implements View.OnTouchListener {
	final Webview activity;

	RefreshTouchListener(Webview smartSystemWebview) {
		this.activity = smartSystemWebview;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.refresh.setBackgroundColor(0xff228fd0);
			break;
		case MotionEvent.ACTION_UP:
			activity.refresh.setBackgroundColor(0xfff7fcf8);
			if (activity.anim != null) {
				activity.loadingIcon.startAnimation(activity.anim);
				activity.loadingIcon.setVisibility(View.VISIBLE);
			}
			activity.webView.reload();
			break;
		}
		return false;
	}
}
