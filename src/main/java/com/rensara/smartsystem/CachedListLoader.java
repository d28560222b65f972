package com.rensara.smartsystem;

import android.app.Activity;
import android.content.SharedPreferences;

class CachedListLoader extends Thread {
	final AdManager2 owner;

	private final SharedPreferences prefs;
	private final Activity activity;
	
	CachedListLoader(AdManager2 owner, SharedPreferences pref, Activity context) {
		this.owner = owner;
		this.prefs = pref;
		this.activity = context;
	}
	
	public void run() {
		try{
	        String dataSrc = this.prefs.getString("smartlist", "");
	        if(!dataSrc.equals("")){
	        	this.owner.parseList(this.activity, dataSrc);
	        	AdManager.getInstance().setAds(this.activity, this.owner.visibleAds);
	        	this.owner.downloadImages();
	        	this.owner.deleteStaleImages();
	        }
		} catch(Exception ex) {
			ex.printStackTrace();
        }
	}
}
