package com.rensara.smartsystem;

import android.view.MotionEvent;
import android.view.View;

class ForwardTouchListener implements View.OnTouchListener {
	final Webview activity;

	ForwardTouchListener(Webview smartSystemWebview) {
		this.activity = smartSystemWebview;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.webView.canGoForward()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.forward.setBackgroundColor(0xff228fd0);
				break;
			case MotionEvent.ACTION_UP:
				activity.forward.setBackgroundColor(0xfff7fcf8);
				if (activity.anim != null) {
					activity.loadingIcon.startAnimation(activity.anim);
					activity.loadingIcon.setVisibility(View.VISIBLE);
				}
				activity.webView.goForward();
				activity.updateNavIcons();
				break;
			}
		}
		return false;
	}
}
