package com.rensara.smartsystem;

import android.view.MotionEvent;
import android.view.View;

class BackTouchListener implements View.OnTouchListener {
	final Webview activity;

	BackTouchListener(Webview smartSystemWebview) {
		this.activity = smartSystemWebview;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.webView.canGoBack()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.back.setBackgroundColor(0xff228fd0);
				break;
			case MotionEvent.ACTION_UP:
				activity.back.setBackgroundColor(0xfff7fcf8);
				if (activity.anim != null) {
					activity.loadingIcon.startAnimation(activity.anim);
					activity.loadingIcon.setVisibility(View.VISIBLE);
				}
				activity.webView.goBack();
				activity.updateNavIcons();
				break;
			}
		}
		return false;
	}

}
