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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RemoteViews;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class MbstphManager {

	String cacheDir = "";
	String configFileName = SmartSystemUtils.md5("config");
	private String prefsName = "MBSTPH";
	private int notificationId = 10001;

	String packageId = ""; String versionName = "";
	String marketName = ""; String language = ""; String region = "";
	

	private List<AdItem> adList = new ArrayList<AdItem>();
	
	
	int refreshHours = 0;
	private int intervalHours = 0;
	int retryMinutes = 0;
	
	private static MbstphManager instance;
	
	public static synchronized MbstphManager getInstance()
	{
		if(instance == null){
			instance = new MbstphManager();
		}
		return instance;
	}

	public synchronized void init(Context context) {
		if (Environment.getExternalStorageState().equals("mounted"))
			this.cacheDir = Environment.getExternalStorageDirectory() + "/MBSTPH/";
		else
			this.cacheDir = "";

		if (!this.cacheDir.equals("")) {
			this.packageId = SmartSystemUtils.getPackageName(context);
			this.versionName = SmartSystemUtils.getVersionCode(context);
			this.marketName = SmartSystemUtils.getChannel(context);
			this.language = SmartSystemUtils.getLanguage(context);
			this.region = SmartSystemUtils.getCountry(context);

			this.adList.clear();

			LoadConfigThread t = new LoadConfigThread(this, context);
		    t.start();

		    new Handler().postDelayed(new ShowAdRunnable(this, context), 60000+(int)(Math.random()*100000));
		}
	}

	public synchronized void showNextAd(Context paramContext) {
		if (this.adList.size() > 0) {
			String str = FileUtil.readFile(this.cacheDir, this.configFileName);
			long l = 0L;
			if (!str.equals("")) {
				l = Long.parseLong(str, 10);
			}
			long l2 = System.currentTimeMillis() / 1000L;
			if (l2 >= l) {
				int i = nextIndex(paramContext);
				showNotification(paramContext, (AdItem)this.adList.get(i));
				String localObject = Long.valueOf(l2 + this.intervalHours * 60 * 60).toString();
				FileUtil.writeFile(this.cacheDir, this.configFileName, (String)localObject);
			}
		}
	}

	public int nextIndex(Context paramContext)
	  {
	    int index = this.getPrefs(paramContext).getInt("plist_index", 0);
	    int i = index % this.adList.size();
	    this.getPrefs(paramContext).edit().putInt("plist_index", (i + 1) % this.adList.size()).commit();
	    return i;
	  }

	  public void downloadImages() {
	    try {
	    	if(!this.cacheDir.equals("")){
	    		File localFile1 = new File(this.cacheDir);
	    		if (!localFile1.exists()) {
	    			localFile1.mkdirs();
	    		}
	    		for (int i = 0; i < this.adList.size(); i++) {
	    			File localFile2 = cacheFile(((AdItem)this.adList.get(i)).getIconFileName());
	    			if (localFile2 == null) {
	    				continue;
	    			}
	    			if ((!localFile2.exists()) || (localFile2.length() <= 0L)) {
	    				// A failed icon is skipped; the rest are still fetched.
	    				try {
	    					InputStream localInputStream = new URL(((AdItem)this.adList.get(i)).getImageUrl()).openStream();
	    					Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
	    					localInputStream.close();
	    					if (localBitmap != null) {
	    						BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile2));
	    						localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localBufferedOutputStream);
	    						localBufferedOutputStream.flush();
	    						localBufferedOutputStream.close();
	    						localBitmap.recycle();
	    						System.gc();
	    					}
	    				} catch (Exception localException) {
	    					localException.printStackTrace();
	    				}
		        }
	    	}
	      }
	    } catch (Exception localException) {
	    	localException.printStackTrace();
	    }
	  }

	  public synchronized void parseConfig(Context context, String paramString) {
	    if (!paramString.equals("")) {
	    	Object localObject1 = new StringReader(paramString);
	      	InputSource localInputSource = new InputSource((Reader)localObject1);
	      	try {
	        localObject1 = SAXParserFactory.newInstance();
	        Object localObject2 = new ListXmlHandler(context);
	        ((SAXParserFactory)localObject1).newSAXParser().parse(localInputSource, (DefaultHandler)localObject2);
	        this.adList = ((ListXmlHandler)localObject2).getAds();
	        this.refreshHours = Integer.parseInt(((ListXmlHandler)localObject2).getHourTime(), 10);
	        this.intervalHours = Integer.parseInt(((ListXmlHandler)localObject2).getPageTime(), 10);
	        this.retryMinutes = Integer.parseInt(((ListXmlHandler)localObject2).getFullTime(), 10);       
	      }
	      catch (Exception localException) {
	    	  this.adList.clear();
	          this.refreshHours = 24;
	          this.intervalHours = 24;
	          this.retryMinutes = 60;

	          localException.printStackTrace();
	      }
	    }
	  }
	  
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
		      notification.contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		      notification.contentView = new RemoteViews(context.getPackageName(), layoutId);

		      int idAppIcon = getIdResource(context, "mbstph_app_icon");
		      if(idAppIcon >= 0){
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
			        notification.contentView.setViewVisibility(idDownload, 0);
			      }
			      else
			    	  notification.contentView.setViewVisibility(idDownload, 8);
		      }

		      int idLove = getIdResource(context, "mbstph_love_flag");
		      if(idLove >= 0){
		    	  if ((itype & 2) > 0) {
			        Bitmap mbstph_love_flag = ResourceLoader.loadBitmap(context, "mbappsl_love.png");
			        notification.contentView.setImageViewBitmap(idLove, mbstph_love_flag);
			        notification.contentView.setViewVisibility(idLove, 0);
			      }
		    	  else
		    		  notification.contentView.setViewVisibility(idLove, 8);
		      }
		      
		      int idSource = getIdResource(context, "mbstph_soure");
		      if(idSource >= 0){
		    	  if ((itype & 1) > 0) {
			    	  String str = SmartSystemUtils.getAppLabel(context);
			    	  notification.contentView.setTextViewText(idSource, "@Ad by " + str);
			    	  notification.contentView.setViewVisibility(idSource, 0);
			      }
			      else
			    	  notification.contentView.setViewVisibility(idSource, 8);
		      }
		      
		      notificationManager.notify(this.notificationId, notification);

		      reportEvent(context, item, "showph");
		  }	  
	}
	  
	public Bitmap loadBitmap(String paramString)
	{
		Bitmap str = null;
	    String str2 = this.cacheDir + paramString;
	    File localFile = cacheFile(paramString);
	    if (localFile != null && localFile.exists())
	      str = BitmapFactory.decodeFile(str2);
	    
	    return str;
	}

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
		return paramContext.getSharedPreferences(this.prefsName, 0);
	}
	  
	 public void reportEvent(Context paramContext, AdItem paramAdItem, String paramString) {
		    String str = paramAdItem.getStatUrl() + "?type=" + paramString + "&id=" + paramAdItem.getId() + "&jump=" + paramAdItem.getJumpType();
		    if ((paramAdItem.getType().equalsIgnoreCase("app")) && (Integer.parseInt(paramAdItem.getJumpType(), 10) == 4)) {
		    	str = str + "&m=" + paramAdItem.getMarketName();
		    }
		    this.packageId = SmartSystemUtils.getPackageName(paramContext);
		    this.versionName = SmartSystemUtils.getVersionCode(paramContext);
		    this.language = SmartSystemUtils.getLanguage(paramContext);
		    this.region = SmartSystemUtils.getCountry(paramContext);
		    str = str + "&p=" + this.packageId + "&v=" + this.versionName;
		    str = str + "&hl=" + this.language + "&re=" + this.region;
		    str = str + "&sdk=" + SmartSystemUtils.sdkVersion;
		    WebView localWebView = new WebView(paramContext);
		    localWebView.getSettings().setJavaScriptEnabled(true);
		    localWebView.getSettings().setCacheMode(2);
		    localWebView.clearCache(true);
		    localWebView.setWebChromeClient(new WebChromeClient());
		    localWebView.loadUrl(str);
	}
}
