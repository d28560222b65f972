/*
 * Background thread that posts the app's package, version code, channel, language and country to
 * the list server, timing the call in the manager's shared RequestStats. A non-empty reply is
 * cached in preferences, parsed, and its param entries are stored as preferences. An empty reply
 * falls back to the cached list when one exists. After a parsed list, the visible ads go to
 * AdListManager and icons are synced. In both branches, message 1 then asks InitStatHandler to
 * report the request stats.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class ListFetcher extends Thread {
	final SmartSystemManager owner;
	
	private final SharedPreferences prefs;
	private final Activity activity;
	
	ListFetcher(SmartSystemManager owner, SharedPreferences pref, Activity context) {
		this.owner = owner;
		this.prefs = pref;
		this.activity = context;
	}
	
	public void run() {
		try {
    		Map<String, String> paramMap = new HashMap<String, String>();
    	    paramMap.put("p", this.owner.packageName);
    		paramMap.put("v", this.owner.version);
    		paramMap.put("m", this.owner.channel);
    		paramMap.put("hl", this.owner.language);
    		paramMap.put("re", this.owner.country);
    		
			// Only the postForm call is timed, and InitStatHandler later reads startTime, endTime
			// and statusCode from this same object.
			this.owner.requestStats.reset();
			this.owner.requestStats.startTime = System.currentTimeMillis();
    		String dataSrc = SmartSystemUtils.postForm("https://www.adlist.example/list.php", paramMap, this.owner.requestStats);
			this.owner.requestStats.endTime = System.currentTimeMillis();
    		
            if(!dataSrc.equals("")){
            	// A list that differs from the cached one restarts the rotation: list_index goes
            	// back to 0, so nextIndex begins again at the first ad.
            	if(!dataSrc.equals(this.prefs.getString("smartlist", ""))){
            		this.prefs.edit().putInt("list_index", 0).commit(); 
            	}
                this.prefs.edit().putString("smartlist", dataSrc).commit();
		        this.owner.parseList(this.activity, dataSrc);
		         
		        // Server-supplied param pairs become string preferences in the same file, and
		        // pairs with an empty key are skipped.
		        for(int index=0; index<this.owner.extraParams.size(); index++){
		        	String key = this.owner.extraParams.get(index).getFirst();
		        	String value = this.owner.extraParams.get(index).getSecond();
		        	if(key.equals(""))
		        		continue;
		            this.prefs.edit().putString(key, value).commit();
		        }
	        	AdListManager.getInstance().setAds(this.activity, this.owner.visibleAds);
	        	this.owner.downloadImages();
	        	this.owner.deleteStaleImages();
            }else{
                //If the request fails, fall back to the cached list
				dataSrc = this.prefs.getString("smartlist", "");
				if(!dataSrc.equals("")){
					this.owner.parseList(this.activity, dataSrc);
		        	AdListManager.getInstance().setAds(this.activity, this.owner.visibleAds);
		        	this.owner.downloadImages();
					this.owner.deleteStaleImages();
	            }            	
		    }
            // This is reached after either branch, even when both the reply and the cache were
            // empty, so a stat is requested for every fetch that does not throw.
            this.owner.handler.sendEmptyMessage(1);
		} catch(Exception ex) {
			ex.printStackTrace();
        }
	}
	
}
