/*
 * Singleton that keeps an ad list parsed from an XML config, shows one entry at a time as a custom
 * notification and reports events. init picks an external-storage cache directory and starts
 * LoadConfigThread, which fills adList through parseConfig and caches icons through
 * downloadImages. It also posts a NextPushRunnable that calls showNextAd after a random delay.
 * Scheduling state is split between a file under cacheDir, which holds the next show time, and the
 * "MBSTPH" preferences, which hold the config, the fetch time and the rotation index. A tap on the
 * notification sends a broadcast to MBSTPHReceiver carrying the entry's fields.
 */
package com.rensara.smartsystem;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class MbstphManager {

	/**
	 * Ends with "/" when set, because FileUtil and cacheFile join names to it directly. It stays
	 * empty when external storage is not mounted, which turns off loading, file reads and writes,
	 * and icon caching.
	 */
	String cacheDir = "";
	/**
	 * The file name under cacheDir that stores the next show time, in epoch seconds as decimal
	 * text.
	 */
	String nextShowFileName = SmartSystemUtils.md5("config");
	private String prefsName = "MBSTPH";
	/**
	 * A single fixed id, so each new notification replaces the one shown before.
	 */
	private int notificationId = 10001;

	String packageName = ""; String versionCode = "";
	String channel = ""; String language = ""; String country = "";
	

	private List<AdItem> adList = new ArrayList<AdItem>();
	
	
	/**
	 * These are set only by parseConfig, in hours, hours and minutes respectively, and stay 0
	 * until a config parses.
	 */
	int refreshHours = 0;
	private int intervalHours = 0;
	int firstDelayMinutes = 0;
	
	private static MbstphManager instance;
	
	public static synchronized MbstphManager getInstance()
	{
		if(instance == null){
			instance = new MbstphManager();
		}
		return instance;
	}

	/**
	 * Does nothing when external storage is not mounted. Otherwise it fills the device fields used
	 * in requests and reports, and then starts loading.
	 */
	public synchronized void init(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			this.cacheDir = Environment.getExternalStorageDirectory() + "/MBSTPH/";
		else
			this.cacheDir = "";

		if (!this.cacheDir.equals("")) {
			this.packageName = SmartSystemUtils.getPackageName(context);
			this.versionCode = SmartSystemUtils.getVersionCode(context);
			this.channel = SmartSystemUtils.getChannel(context);
			this.language = SmartSystemUtils.getLanguage(context);
			this.country = SmartSystemUtils.getCountry(context);

			// Cleared so that entries from an earlier init are not shown before the new config is
			// parsed.
			this.adList.clear();

			LoadConfigThread t = new LoadConfigThread(this, context);
		    t.start();

		    // The delay is 60000 ms plus a random value from 0 to just under 100000 ms, so roughly
		    // 60 to 160 s. The Handler binds to the calling thread's Looper, so init must be
		    // called on a thread that has one.
		    new Handler().postDelayed(new NextPushRunnable(this, context), 60000+(int)(Math.random()*100000));
		}
	}

	public synchronized void showNextAd(Context context) {
		// While adList is empty, for example if the loader has not parsed anything yet, this call
		// shows nothing.
		if (this.adList.size() > 0) {
			String cachedText = FileUtil.readFile(this.cacheDir, this.nextShowFileName);
			long nextShowTime = 0L;
			if (!cachedText.equals("")) {
				nextShowTime = Long.parseLong(cachedText, 10);
			}
			long now = System.currentTimeMillis() / 1000L;
			// A missing or empty time file reads as 0, so the first eligible call shows an entry
			// straight away.
			if (now >= nextShowTime) {
				int index = nextIndex(context);
				showNotification(context, this.adList.get(index));
				// The next show is due intervalHours later. For example, 24 gives now + 86400.
				String nextShowText = Long.valueOf(now + this.intervalHours * 60 * 60).toString();
				FileUtil.writeFile(this.cacheDir, this.nextShowFileName, nextShowText);
			}
		}
	}

	/**
	 * Rotates through adList using the stored index. For example, with a stored 7 and 3 entries it
	 * returns 1 and stores 2. The modulo keeps an old index valid after the list shrinks, and
	 * callers must make sure the list is not empty.
	 */
	public int nextIndex(Context paramContext)
	  {
	    int index = this.getPrefs(paramContext).getInt("plist_index", 0);
	    int i = index % this.adList.size();
	    this.getPrefs(paramContext).edit().putInt("plist_index", (i + 1) % this.adList.size()).commit();
	    return i;
	  }

	  /**
	   * Caches each entry's icon under cacheDir, skipping files that already exist with a nonzero
	   * size and names that cacheFile rejects. A failure on one entry does not stop the others.
	   */
	  public void downloadImages() {
	    try {
	    	if(!this.cacheDir.equals("")){
	    		File dir = new File(this.cacheDir);
	    		if (!dir.exists()) {
	    			dir.mkdirs();
	    		}
	    		for (int i = 0; i < this.adList.size(); i++) {
	    			File iconFile = cacheFile(this.adList.get(i).getIconFileName());
	    			if (iconFile == null) {
	    				continue;
	    			}
	    			if ((!iconFile.exists()) || (iconFile.length() <= 0L)) {
	    				// A failed icon is skipped; the rest are still fetched.
	    				try {
	    					InputStream in = new URL(this.adList.get(i).getImageUrl()).openStream();
	    					// The image is decoded and then written again as PNG, so anything
	    					// BitmapFactory cannot decode is not cached and is retried on the next
	    					// run.
	    					Bitmap bitmap = BitmapFactory.decodeStream(in);
	    					in.close();
	    					if (bitmap != null) {
	    						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(iconFile));
	    						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	    						out.flush();
	    						out.close();
	    						bitmap.recycle();
	    						System.gc();
	    					}
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
		        }
	    	}
	      }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	  }

	  /**
	   * An empty string leaves the current state untouched. Otherwise adList is replaced with the
	   * handler's list. Because this method is synchronized with showNextAd, a show never sees a
	   * half-updated list.
	   */
	  public synchronized void parseConfig(Context context, String config) {
	    if (!config.equals("")) {
	    	StringReader reader = new StringReader(config);
	      	InputSource inputSource = new InputSource(reader);
	      	try {
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        ListXmlHandler handler = new ListXmlHandler(context);
	        factory.newSAXParser().parse(inputSource, handler);
	        this.adList = handler.getAds();
	        // The three periods arrive as decimal strings. A value that is not a number throws and
	        // falls through to the defaults below.
	        this.refreshHours = Integer.parseInt(handler.getRefreshHours(), 10);
	        this.intervalHours = Integer.parseInt(handler.getIntervalHours(), 10);
	        this.firstDelayMinutes = Integer.parseInt(handler.getFirstDelayMinutes(), 10);       
	      }
	      catch (Exception e) {
	    	  // On any parse error the list is emptied and the periods fall back to 24 h, 24 h and
	    	  // 60 min.
	    	  this.adList.clear();
	          this.refreshHours = 24;
	          this.intervalHours = 24;
	          this.firstDelayMinutes = 60;

	          e.printStackTrace();
	      }
	    }
	  }
	  
	  /**
	   * Requires a layout named mbappss_mbstph in the app's R class. Without it, the method logs
	   * an error and neither shows a notification nor reports an event.
	   */
	  public void showNotification(Context context, AdItem item) {
		  int layoutId = getLayoutId(context);
		  
		  if(layoutId < 0){
			  Log.e("mbappss", "mbappss_mbstph.xml file not found in layout folder. Please add.");
		  }
		  else{
			  NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		      Notification notification = new Notification();
		      notification.icon = android.R.drawable.btn_star_big_on;
		      notification.tickerText = item.getTitle();
		      
		      notification.defaults |= Notification.DEFAULT_LIGHTS;
		      notification.flags |= Notification.FLAG_SHOW_LIGHTS;      

		      // display flags, given as a binary string
		      int itype = Integer.parseInt(item.getPType(), 2);

		      if ((itype & 0x10) > 0) {
		        notification.flags |= Notification.FLAG_NO_CLEAR;
		      }
		      
		      if ((itype & 0x8) > 0) {
			        notification.flags |= Notification.FLAG_AUTO_CANCEL;
			      }

		      Intent intent = new Intent(context, MBSTPHReceiver.class);
		      intent.setAction("com.rensara.smartsystem.intent.MBSTPH");
		      Bundle localBundle = new Bundle();
		      localBundle.putString("id", item.getId());
		      localBundle.putString("type", item.getType());
		      localBundle.putString("jumpType", item.getJumpType());
		      localBundle.putString("url", item.getJumpUrl());
		      localBundle.putString("packageName", item.getJumpPackage());
		      localBundle.putString("marketName", item.getMarketName());
		      localBundle.putString("marketPackage", item.getMarketPackage());
		      localBundle.putString("tjUrl", item.getStatUrl());
		      localBundle.putString("pType", item.getPType());
		      localBundle.putInt("notifi_id", this.notificationId);
		      intent.putExtras(localBundle);
		      // Request code 0 with FLAG_UPDATE_CURRENT means a later notification's extras
		      // replace those in the pending broadcast.
		      notification.contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		      notification.contentView = new RemoteViews(context.getPackageName(), layoutId);

		      // Each view id is optional. A missing id returns -1 and that part of the layout is
		      // left as it is.
		      int idAppIcon = getIdResource(context, "mbstph_app_icon");
		      if(idAppIcon >= 0){
			      // Uses the cached icon when present, and the bundled fallback image otherwise.
			      Bitmap localBitmap1 = loadBitmap(item.getIconFileName());
			      if (localBitmap1 != null)
			        notification.contentView.setImageViewBitmap(idAppIcon, localBitmap1);
			      else{
			    	  Bitmap t = ResourceLoader.loadBitmap(context, "mbappsl_apk_icon.png");
				      notification.contentView.setImageViewBitmap(idAppIcon, t);
			      }
		      }
		      
		      int idTitle = getIdResource(context, "mbstph_title");
		      if(idTitle >= 0)
		    	  notification.contentView.setTextViewText(idTitle, item.getTitle().replace("|","\n"));
		      
		      int idDesc = getIdResource(context, "mbstph_desc");
		      if(idDesc >= 0)
		    	  notification.contentView.setTextViewText(idDesc, item.getDescription().replace("|","\n"));
		      
		      int idDownload = getIdResource(context, "mbstph_download");
		      if(idDownload >= 0){
			      if ((itype & 4) > 0) {
			        Bitmap mbstph_download = ResourceLoader.loadBitmap(context, "mbappsl_download.png");
			        notification.contentView.setImageViewBitmap(idDownload, mbstph_download);
			        notification.contentView.setViewVisibility(idDownload, View.VISIBLE);
			      }
			      else
			    	  notification.contentView.setViewVisibility(idDownload, View.GONE);
		      }

		      int idLove = getIdResource(context, "mbstph_love_flag");
		      if(idLove >= 0){
		    	  if ((itype & 2) > 0) {
			        Bitmap mbstph_love_flag = ResourceLoader.loadBitmap(context, "mbappsl_love.png");
			        notification.contentView.setImageViewBitmap(idLove, mbstph_love_flag);
			        notification.contentView.setViewVisibility(idLove, View.VISIBLE);
			      }
		    	  else
		    		  notification.contentView.setViewVisibility(idLove, View.GONE);
		      }
		      
		      int idSource = getIdResource(context, "mbstph_soure");
		      if(idSource >= 0){
		    	  if ((itype & 1) > 0) {
			    	  String str = SmartSystemUtils.getAppLabel(context);
			    	  notification.contentView.setTextViewText(idSource, "@Ad by " + str);
			    	  notification.contentView.setViewVisibility(idSource, View.VISIBLE);
			      }
			      else
			    	  notification.contentView.setViewVisibility(idSource, View.GONE);
		      }
		      
		      notificationManager.notify(this.notificationId, notification);

		      // The "showph" event is reported only after notify has been called.
		      reportEvent(context, item, "showph");
		  }	  
	}
	  
	/**
	 * Returns null when the name is rejected by cacheFile, when the file is missing, or when
	 * BitmapFactory cannot decode it.
	 */
	public Bitmap loadBitmap(String fileName)
	{
		Bitmap bitmap = null;
	    String path = this.cacheDir + fileName;
	    File file = cacheFile(fileName);
	    if (file != null && file.exists())
	      bitmap = BitmapFactory.decodeFile(path);
	    
	    return bitmap;
	}

	/**
	 * Resolves the name against cacheDir and returns the file only if its canonical path stays
	 * inside cacheDir. For example, "../x.png" resolves outside and yields null. The trailing
	 * separator keeps a sibling directory such as "MBSTPH2" from matching the prefix.
	 */
	private File cacheFile(String name) {
		if (name == null)
			return null;
		try {
			String basePath = new File(this.cacheDir).getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			File file = new File(this.cacheDir + name);
			if (file.getCanonicalPath().startsWith(basePath))
				return file;
		} catch (IOException localException) {
			localException.printStackTrace();
		}
		return null;
	}
	  
	/**
	 * Looks up the app's generated R$layout class by name at run time and returns -1 when the
	 * class or the field is absent.
	 */
	public int getLayoutId(Context context) {
		int result = -1;
		try {
			Class localClass = Class.forName(context.getPackageName() + ".R$" + "layout");
		    result = localClass.getField("mbappss_mbstph").getInt(localClass);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		    
		return result;
	}
	  
	/**
	 * Works the same way as getLayoutId, but looks in R$id for the given name.
	 */
	public int getIdResource(Context context, String resName){
		int result = -1;
		try {
			   Class localClass = Class.forName(context.getPackageName() + ".R$" + "id");
			   result = localClass.getField(resName).getInt(localClass);
			  } catch (Exception localException) {
			   localException.printStackTrace();
			  }
			  
		return result;
	}
	  
	public SharedPreferences getPrefs(Context paramContext) {
		return paramContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
	}
	  
	 /**
	  * Builds a tracking query on the entry's stat URL and loads it in an off-screen WebView with
	  * JavaScript on and caching off. getJumpType must be a decimal string, because it is parsed
	  * before the type check finishes. The device fields are re-read from the context on each
	  * call.
	  */
	 public void reportEvent(Context paramContext, AdItem paramAdItem, String paramString) {
		    // For example, an event "showph" with id "5" and jump type "2" starts the query as
		    // "?type=showph&id=5&jump=2".
		    String str = paramAdItem.getStatUrl() + "?type=" + paramString + "&id=" + paramAdItem.getId() + "&jump=" + paramAdItem.getJumpType();
		    // "&m=" with the market name is added only for type "app" (in any letter case) with
		    // jump type 4.
		    if ((paramAdItem.getType().equalsIgnoreCase("app")) && (Integer.parseInt(paramAdItem.getJumpType(), 10) == 4)) {
		    	str = str + "&m=" + paramAdItem.getMarketName();
		    }
		    this.packageName = SmartSystemUtils.getPackageName(paramContext);
		    this.versionCode = SmartSystemUtils.getVersionCode(paramContext);
		    this.language = SmartSystemUtils.getLanguage(paramContext);
		    this.country = SmartSystemUtils.getCountry(paramContext);
		    str = str + "&p=" + this.packageName + "&v=" + this.versionCode;
		    str = str + "&hl=" + this.language + "&re=" + this.country;
		    str = str + "&sdk=" + SmartSystemUtils.sdkVersion;
		    WebView localWebView = new WebView(paramContext);
		    localWebView.getSettings().setJavaScriptEnabled(true);
		    localWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		    localWebView.clearCache(true);
		    localWebView.setWebChromeClient(new WebChromeClient());
		    localWebView.loadUrl(str);
	}
}
