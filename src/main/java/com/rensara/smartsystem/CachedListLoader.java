/*
 * Background thread that rebuilds the ad lists from the XML cached in preferences under
 * "smartlist", hands the visible ads to AdListManager, fetches any missing icons and deletes icons
 * no longer listed. An empty cache does nothing, and any exception is printed and ends the thread.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.content.SharedPreferences;

class CachedListLoader extends Thread {
	final SmartSystemManager owner;

	private final SharedPreferences prefs;
	private final Activity activity;
	
	CachedListLoader(SmartSystemManager owner, SharedPreferences pref, Activity context) {
		this.owner = owner;
		this.prefs = pref;
		this.activity = context;
	}
	
	public void run() {
		try{
	        String dataSrc = this.prefs.getString("smartlist", "");
	        if(!dataSrc.equals("")){
	        	this.owner.parseList(this.activity, dataSrc);
	        	AdListManager.getInstance().setAds(this.activity, this.owner.visibleAds);
	        	this.owner.downloadImages();
	        	this.owner.deleteStaleImages();
	        }
		} catch(Exception ex) {
			ex.printStackTrace();
        }
	}
}
