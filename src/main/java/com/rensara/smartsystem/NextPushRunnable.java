/*
 * A delayed task posted by init. When the network is available it asks the manager to show the
 * next ad; otherwise it does nothing, and nothing here schedules another try.
 */
package com.rensara.smartsystem;

import android.content.Context;

class NextPushRunnable implements Runnable {
	private final Context context;
	final MbstphManager instance;

	NextPushRunnable(MbstphManager instance, Context context) {
		this.instance = instance;
		this.context = context;
	}

	public void run() {
		if (SmartSystemUtils.isNetworkAvailable(this.context))
			this.instance.showNextAd(this.context);
	}
}
