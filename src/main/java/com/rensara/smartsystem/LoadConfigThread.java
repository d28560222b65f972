/*
 * Runs off the main thread to load the manager's config. It first parses the copy cached in
 * preferences, and then, once the stored next-fetch time has passed and the network is up, posts
 * device details and caches and parses the reply. Afterwards it fetches icons for whatever list is
 * current. On a first run with no cached config, it also writes the first show time.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class LoadConfigThread extends Thread
{
	private final Context context;
	final MbstphManager manager;

  LoadConfigThread(MbstphManager manager, Context context) {
    this.manager = manager;
    this.context = context;
  }
	
	public void run() {
		try {
			boolean noCachedConfig = false;
		    SharedPreferences prefs = this.manager.getPrefs(this.context);
		    // "plist" holds the last fetched config text. Empty means nothing is cached, which
		    // later triggers first-show scheduling.
		    String cachedConfig = prefs.getString("plist", "");
		    if (cachedConfig.equals("")) {
		      noCachedConfig = true;
		    }
		    else {
		      this.manager.parseConfig(this.context, cachedConfig);
		    }

		    // "httptime" is the next fetch time in epoch seconds. It defaults to 0, so the first
		    // run always tries to fetch.
		    long nextFetchTime = prefs.getLong("httptime", 0L);
		    long now = System.currentTimeMillis() / 1000L;
		    if (now >= nextFetchTime) {
		      if (SmartSystemUtils.isNetworkAvailable(this.context)) {
		    	  Map<String, String> params = new HashMap<String, String>();
		    	  params.put("p", this.manager.packageName);
		    	  params.put("v", this.manager.versionCode);
		    	  params.put("m", this.manager.channel);
		    	  params.put("hl", this.manager.language);
		    	  params.put("re", this.manager.country);
		    	  RequestStats stats = new RequestStats();
		    	  String fetchedConfig = SmartSystemUtils.postForm("https://api.adserver.example/mbstph.php", params, stats);
		    	  if (!fetchedConfig.equals("")) {		    	      
		    		  prefs.edit().putString("plist", fetchedConfig).commit();
		    		  // Sets a one-day fallback (86400 s) first, so that a failure in parseConfig
		    		  // below still leaves a fetch time in the future.
		    		  prefs.edit().putLong("httptime", now + 86400L).commit();	    		  
		    		  if (!fetchedConfig.equals(cachedConfig)) {
		    			  // When the config text changes, the rotation index resets so that
		    			  // showing starts from the first entry.
		    			  prefs.edit().putInt("plist_index", 0).commit();
		    		  }	    	      
		    		  this.manager.parseConfig(this.context, fetchedConfig);	    		  
		    		  // Uses the parsed refresh period. For example, refreshHours 12 gives now +
		    		  // 43200. If parsing failed, parseConfig's default of 24 gives now + 86400.
		    		  prefs.edit().putLong("httptime", now + this.manager.refreshHours * 60 * 60).commit();
		    	  }
		    	  else {		    	      
		    		  // An empty reply is retried after two hours (7200 s).
		    		  prefs.edit().putLong("httptime", now + 7200L).commit();	    		  
		    	  }
		      }
		    }
		    // Runs whether or not a fetch happened, using whatever list parseConfig last set.
		    this.manager.downloadImages();

		    if (noCachedConfig) {
		    	String nextShowText = FileUtil.readFile(this.manager.cacheDir, this.manager.nextShowFileName);	        
			    long nextShowTime = 0L;
			    if (!nextShowText.equals("")) {
			         nextShowTime = Long.parseLong(nextShowText, 10);
			    }	      
			    if (nextShowTime == 0L) {
			    	// With firstDelayMinutes 60 the first show is due at now + 3600. The value is
			    	// still 0, giving "now", unless parseConfig has run.
			    	nextShowText = Long.valueOf(now + this.manager.firstDelayMinutes * 60).toString();	      
			    	FileUtil.writeFile(this.manager.cacheDir, this.manager.nextShowFileName, nextShowText);	      
			    }
		    }

		    
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}
}
