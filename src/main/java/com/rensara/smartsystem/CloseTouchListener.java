/*
 * Gives the close control of a Webview press feedback: on touch down it paints one background
 * colour, and on touch up it paints another and finishes the Webview.
 */
package com.rensara.smartsystem;

import android.view.MotionEvent;
import android.view.View;

class CloseTouchListener implements View.OnTouchListener {
	final Webview webview;

	CloseTouchListener(Webview webview) {
		this.webview = webview;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Other actions, such as move or cancel, change nothing, so a cancelled press keeps the
		// pressed colour.
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.webview.close.setBackgroundColor(0xff228fd0);
				break;
			case MotionEvent.ACTION_UP:
				this.webview.close.setBackgroundColor(0xfff7fcf8);
				this.webview.finish();
				break;
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this listener.
		return false;
	}
}
