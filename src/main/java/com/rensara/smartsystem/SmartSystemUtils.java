/*
 * Static helpers and shared settings for the ad system. They cover app identity lookups, stat
 * reporting through offscreen WebView loads, click tracking saved in SharedPreferences, opening an
 * ad by its jump type, alarm scheduling, form POSTs, a network check, MD5 hex and dp conversion.
 * The public static fields hold settings that other classes read, such as the stats URL, sprite
 * name and URL, and market values. Click state lives in clickIds and unclickedCount:
 * refreshClickState rebuilds both from preferences against the current ads, and saveClickId
 * updates and saves them on each click.
 */
package com.rensara.smartsystem;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SmartSystemUtils {
	public static String actionMbstph = "com.rensara.smartsystem.intent.MBSTPH";
	/**
	 * scheduleBroadcast sets this as the action on its alarm intent.
	 */
	public static String actionHboot = "com.rensara.smartsystem.intent.HBOOT";
	
	/**
	 * reportStat sends nothing while this is empty.
	 */
	public static String statsUrl = "";
	
	/**
	 * Filled by initInfo on the first loadWebUrl call; an empty packageName is the sign that they
	 * have not been loaded yet.
	 */
	private static String packageName = "";
	private static String versionCode = "";
	private static String channel = "";
	private static String language = "";
	private static String country = "";
	
	/**
	 * Maps an ad id to the version string last clicked, mirroring the "click_id_list" preference.
	 */
	private static Map<Integer, String> clickIds = new HashMap<Integer, String>();
	/**
	 * Count of current ads whose clicked version differs from their own; refreshClickState sets it
	 * and saveClickId lowers it.
	 */
	private static int unclickedCount = 0;
	
	public static String listTitle = "Top Free";
	public static String spriteFileName = "spritepic";
	public static String spriteUrl = "";
	
	public static String floatFlags = "101";
	public static String showMarketTips = "n";
	
	public static int floatX = 0;
	
	public static int floatY = 0;
	
	/**
	 * loadWebUrl appends this as the m= parameter of every stat URL.
	 */
	public static String marketName = "googleplay";
	public static String marketPackage = "com.android.vending";
	public static String marketUrl = "market://details?id=demo";
	
	public static String sdkVersion = "6.0";

	
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.versionCode+"";
	}

	/**
	 * Reads a string from the app's manifest meta-data; any exception, such as absent meta-data,
	 * is caught and leaves the default.
	 */
	public static String getChannel(Context context) {
		String channel = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = info.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return channel;
	}
	
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}
	
	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}
	
	private static void initInfo(Context context) {
		packageName = getPackageName(context);
		versionCode = getVersionCode(context);
		channel = getChannel(context);
		language = getLanguage(context);
		country = getCountry(context);
	}
	
	/**
	 * The url must already carry a query string, since every parameter is appended with "&".
	 * Exceptions are printed and swallowed, so a failed stat load never reaches the caller.
	 */
	private static void loadWebUrl(Context context, String url) {
		if (packageName.equals("")) initInfo(context);
		
		try {
			url += "&m=" + marketName;
			url += "&p=" + packageName + "&v=" + versionCode;
			url += "&hl=" + language + "&re=" + country;
			url += "&sdk=" + sdkVersion;

			WebView webview = new WebView(context);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.clearCache(true);
			webview.setWebChromeClient(new WebChromeClient());
			webview.loadUrl(url);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void reportStat(Context context, String type) {
		if (!statsUrl.equals("")) {
			// Example: stats URL S and type "showlist" load
			// S?type=showlist&m=…&p=…&v=…&hl=…&re=…&sdk=….
			String url = statsUrl + "?type=" + type;
			loadWebUrl(context, url);
		}
	}
	
	public static int getUnclickedCount() {
		return unclickedCount;
	}
	
	/**
	 * arr maps each current ad id to its version, and the stored form is "id_version" pairs joined
	 * by "|". Only stored ids present in arr are kept. Example: arr {1:a, 2:b, 3:c} and stored
	 * "1_a|2_x|9_z" give clickIds {1:a, 2:x} and one match, so unclickedCount becomes 2.
	 */
	public static void refreshClickState(Context context, Map<Integer, String> arr) {
		clickIds.clear();
		
		int count = 0;
		String str = loadClickIds(context);
		
		if (!str.equals("")) {
			String[] aryIds = str.split("\\|");
			for (int i = 0; i < aryIds.length; i++) {
				String[] aryStr = aryIds[i].split("_");
				if (aryStr.length >= 2) {
					int id = Integer.parseInt(aryStr[0]);
					if (arr.containsKey(id)) {
						clickIds.put(id, aryStr[1]);
						if (arr.get(id).equals(clickIds.get(id))) count++;
					}
				}
			}
		}
	
		// Duplicate ids in the stored string can push the match count above arr.size(), hence the
		// floor at zero.
		count = arr.size() - count;		
		unclickedCount = (count >= 0 ? count : 0);
		
		FloatBadgeManager.getInstance().refresh();
	}
	
	/**
	 * Does nothing when this id already holds this value. Otherwise it records the value, lowers
	 * unclickedCount, and rewrites the whole stored string from clickIds in HashMap iteration
	 * order.
	 */
	public static void saveClickId(Context context, int id, String str) {
		if (!str.equals(clickIds.get(id))) {
			clickIds.put(id, str);
			unclickedCount--;
			
			// Stored as "id_value" pairs separated by '|'
			str = "";
			for (int idx : clickIds.keySet()) {
				if (!str.equals("")) str += "|";
				str += "" + idx + "_" + clickIds.get(idx);
			}
			saveClickIds(context, str);
		}
	}
	
	/**
	 * True when the id was never clicked or was clicked at a different version string.
	 */
	public static boolean isClickChanged(int id, String str) {
		return !str.equals(clickIds.get(id));
	}
	
	public static SharedPreferences getPrefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public static String loadClickIds(Context context) {
		SharedPreferences prefs = getPrefs(context, "MbappSmartSystem");
		return prefs.getString("click_id_list", "");
	}
	
	public static void saveClickIds(Context context, String str) {
		SharedPreferences prefs = getPrefs(context, "MbappSmartSystem");
		// commit writes synchronously, so the click list is on disk before this returns.
		prefs.edit().putString("click_id_list", str).commit();
	}
	
	public static String getAppLabel(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.applicationInfo.loadLabel(pm).toString();
	}
	
    public static void openAd(Context context, AdItem ad) {
    	SmartSystemUtils.openAdInNewTask(context, ad, false);
    }
	
    /**
     * The jump type is parsed as decimal. Type 1 opens the in-app Webview activity with a "url"
     * extra, 2 sends ACTION_VIEW to any handler, 3 targets the stock browser, and 4 targets the
     * ad's jump package. Any other value starts nothing. newTask is needed when the context is not
     * an Activity, while openAd passes false.
     */
    public static void openAdInNewTask(Context context, AdItem ad, boolean newTask) {
		int jumpType = Integer.parseInt(ad.getJumpType(), 10);
		Intent intent = new Intent();

		if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		switch (jumpType) {
		case 1:
			Bundle extras = new Bundle();
			extras.putString("url", ad.getJumpUrl());
			intent.putExtras(extras);
			intent.setClass(context, Webview.class);
			context.startActivity(intent);
			break;
		case 2:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ad.getJumpUrl()));
			context.startActivity(intent);
			break;
		case 3:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ad.getJumpUrl()));
			
			Intent browserIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.browser");
			if (browserIntent != null) {
				// Uses the launcher component of that browser package; if it has none, the intent
				// stays implicit and any viewer may handle it.
				intent.setComponent(browserIntent.getComponent());
			}
			
			context.startActivity(intent);
			break;
		case 4:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ad.getJumpUrl()));
			
			// The package is pinned only when it is set and has a launch intent; otherwise any app
			// handling the URL may open it.
			if (!ad.getJumpPackage().equals("") && context.getPackageManager().getLaunchIntentForPackage(ad.getJumpPackage()) != null) {				
				intent.setPackage(ad.getJumpPackage());
			}
			
			context.startActivity(intent);
			break;
		}
    }
    
    /**
     * Decided by launch intent, so an installed package without a launcher activity reports false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
    	PackageManager pm = context.getPackageManager();
    	Intent i = pm.getLaunchIntentForPackage(packageName);
    	return (i != null);
    }

	/**
	 * One-shot alarm on elapsed time that does not wake the device. Example: second 30 fires
	 * 30,000 ms from now. The same intent with request code 0 means a new call replaces the
	 * pending alarm.
	 */
	public static void scheduleBroadcast(Context context, int second) {
		Intent intent = new Intent(context, MBSTPHReceiver.class);
		intent.setAction(SmartSystemUtils.actionHboot);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + second * 1000, sender);
	}
	
	/**
	 * Returns "" on a network failure or a non-200 status. stats.statusCode receives the HTTP
	 * status code and keeps its previous value when execute throws.
	 */
	public static String postForm(String url, Map<String, String> params, RequestStats stats) {
		HttpPost request = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// Form fields follow the map's key iteration order.
		for (final String key: params.keySet()) {
			nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
		}

		HttpResponse response;
		HttpEntity entity;

		String result = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = client.execute(request);
		} catch (Exception e) {
			// The connection manager is shut down on both exit paths so the client's connections
			// are released.
			client.getConnectionManager().shutdown();
			return result;
		}

		stats.statusCode = response.getStatusLine().getStatusCode();
		if (stats.statusCode == 200) {
			try {
				entity = response.getEntity();
				InputStream is = entity.getContent();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				// readLine drops line breaks, so a multi-line body comes back joined with no
				// separators.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				result = buffer.toString();
				reader.close();
			} catch (Exception e) {
			}
		}
		client.getConnectionManager().shutdown();

		return result;
	}
	
    public static boolean isNetworkAvailable(Context context) {
        boolean status=false;
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager == null) {
            status = false;
        } else {
            NetworkInfo mNetworkInfo = connectManager.getActiveNetworkInfo();
            if (mNetworkInfo == null) {  
                status = false;  
            } else {
                // True when an active network exists and reports either available or connected.
                status = mNetworkInfo.isAvailable() || mNetworkInfo.isConnected();
            }  
        }
        return status;
    }
    
	public static String md5(String str) {
		// Uses the platform default charset, so a non-ASCII input can hash differently across
		// devices.
		byte[] origin = str.getBytes();
		char[] hs = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		MessageDigest md;
		String result = "";

		try {
			md = MessageDigest.getInstance("MD5");
			md.update(origin);

			byte[] tmp = md.digest();
			char[] chars = new char[32];

			int k = 0;
			for (int idx = 0; idx < 16; idx++) {
				byte b = tmp[idx];
				// Each of the 16 digest bytes becomes two lowercase hex digits, high nibble first;
				// the mask drops the sign bits that promotion adds. Example: byte 0xA3 gives 'a'
				// then '3'.
				chars[k++] = hs[b >>> 4 & 0xf];
				chars[k++] = hs[b & 0xf];
			}
			result = new String(chars);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest. Example: 10 dp at
		// density 1.33 gives 13.8, so 13 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
}
