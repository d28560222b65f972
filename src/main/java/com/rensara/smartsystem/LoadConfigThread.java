package com.rensara.smartsystem;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class LoadConfigThread extends Thread
{
	private final Context context;
	final MbstphManager manager;

  LoadConfigThread(MbstphManager paramMBSTPHManager, Context paramContext) {
    this.manager = paramMBSTPHManager;
    this.context = paramContext;
  }
	
	public void run() {
		try {
			int i = 0;
		    SharedPreferences localSharedPreferences = this.manager.getPrefs(this.context);
		    String str1 = localSharedPreferences.getString("plist", "");
		    if (str1.equals("")) {
		      i = 1;
		    }
		    else {
		      this.manager.parseConfig(this.context, str1);
		    }

		    long l = localSharedPreferences.getLong("httptime", 0L);
		    long l2 = System.currentTimeMillis() / 1000L;
		    if (l2 >= l) {
		      if (SmartSystemUtils.isNetworkAvailable(this.context)) {
		    	  Map<String, String> localMap1 = new HashMap<String, String>();
		    	  localMap1.put("p", this.manager.packageId);
		    	  localMap1.put("v", this.manager.versionName);
		    	  localMap1.put("m", this.manager.marketName);
		    	  localMap1.put("hl", this.manager.language);
		    	  localMap1.put("re", this.manager.region);
		    	  RetryState localRetryState = new RetryState();
		    	  String str2 = SmartSystemUtils.postForm("https://api.adserver.example/mbstph.php", localMap1, localRetryState);
		    	  if (!str2.equals("")) {		    	      
		    		  localSharedPreferences.edit().putString("plist", str2).commit();
		    		  localSharedPreferences.edit().putLong("httptime", l2 + 86400L).commit();	    		  
		    		  if (!str2.equals(str1)) {
		    			  localSharedPreferences.edit().putInt("plist_index", 0).commit();
		    		  }	    	      
		    		  this.manager.parseConfig(this.context, str2);	    		  
		    		  localSharedPreferences.edit().putLong("httptime", l2 + this.manager.refreshHours * 60 * 60).commit();
		    	  }
		    	  else {		    	      
		    		  localSharedPreferences.edit().putLong("httptime", l2 + 7200L).commit();	    		  
		    	  }
		      }
		    }
		    this.manager.downloadImages();

		    if (i != 0) {
		    	String str = "";
		    	str = FileUtil.readFile(this.manager.cacheDir, this.manager.configFileName);	        
			    long l1 = 0L;
			    if (!str.equals("")) {
			         l1 = Long.parseLong(str, 10);
			    }	      
			    if (l1 == 0L) {
			    	str = Long.valueOf(l2 + this.manager.retryMinutes * 60).toString();	      
			    	FileUtil.writeFile(this.manager.cacheDir, this.manager.configFileName, str);	      
			    }
		    }

		    
		}
		catch (Exception localException)
		{
		    localException.printStackTrace();
		}
	}
}
