/*
 * Click handler for a full-screen ad view: it opens the bound ad through SmartSystemUtils.openAd
 * and then sends a clickscreen stat for it through the manager's reportEvent.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.view.View;

class ScreenClickListener implements View.OnClickListener {
	final SmartSystemManager owner;
	
	private final Context context;
	private final AdItem adView;
	
	ScreenClickListener(SmartSystemManager owner, Context context, AdItem adView) {
		this.owner = owner;
		this.context = context;
		this.adView = adView;
	}
	
	@Override
	public void onClick(View v) {
		SmartSystemUtils.openAd(this.context, this.adView);
		this.owner.reportEvent(this.context, this.adView, "clickscreen");
	}
}
