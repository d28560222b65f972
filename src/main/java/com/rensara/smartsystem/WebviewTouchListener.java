package com.rensara.smartsystem;

import android.view.MotionEvent;
import android.view.View;

class WebviewTouchListener implements View.OnTouchListener {
	final Webview webview;

	WebviewTouchListener(Webview webview) {
		this.webview = webview;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case 0:
				this.webview.close.setBackgroundColor(-14512176);
				break;
			case 1:
				this.webview.close.setBackgroundColor(-525064);
				this.webview.finish();
				break;
		}
		
		return false;
	}
}
