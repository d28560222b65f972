/*
 * Process-wide singleton that loads the ad list, caches ad icons and builds the rotating
 * full-screen ad view. init sets up the badge and list managers, then setupAndSync picks an icon
 * directory and starts two threads: one replays the list cached in preferences, and the other
 * fetches a fresh list. Both call parseList, downloadImages and deleteStaleImages, which share the
 * ads, visibleAds and bitmapCache fields. createNextScreen later reads those fields and advances a
 * persisted index, so each call shows the next ad. Stats are sent as URLs loaded in a WebView.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class SmartSystemManager {
	
	private static SmartSystemManager instance = null;
	
	/**
	 * Created lazily under the class lock, so concurrent first calls still get one instance.
	 */
	public static synchronized SmartSystemManager getInstance(){
		if(instance == null)
			instance = new SmartSystemManager();
		return instance;
	}
	
	/**
	 * Set by init; InitStatHandler reports stats only once this is non-null.
	 */
	Context context = null;
	
	/**
	 * Icon directory on external storage, ending in a slash, or empty when storage is not mounted,
	 * in which case icons live only in bitmapCache.
	 */
	private String cacheDir = "";
	
	private String prefName = "MbappSmartSystem";
    String packageName = "";
    String version = "";
    String channel = "";
    String language = "";
    String country = "";
	
	/**
	 * Every parsed ad, view and app, and the index space for nextIndex and createAdView. parseList
	 * replaces the whole list rather than changing it in place.
	 */
	private List<AdItem> ads = new ArrayList<AdItem>();
	
	/**
	 * Only the app ads from the last parse; this list is handed to AdListManager.
	 */
	List<AdItem> visibleAds = new ArrayList<AdItem>();
	
	List<TextPair> extraParams = new ArrayList<TextPair>();
	
	/**
	 * In-memory icons keyed by icon file name, filled only when there is no cacheDir.
	 */
	private Hashtable bitmapCache = new Hashtable();

	public void init(Activity context){
		this.context = context;
		initFloatPosition(context);
		
    	FloatBadgeManager.getInstance().init(context);
    	AdListManager.getInstance().init(context);
    	
		setupAndSync(context);
		
		SmartSystemUtils.scheduleBroadcast(context, 10);
	}
	
	private void initFloatPosition(Activity context){
		// A default is filled in only while both coordinates are still 0, so a position that was
		// already set is kept.
		if(SmartSystemUtils.floatX == 0 && SmartSystemUtils.floatY == 0){
	    	try{
				DisplayMetrics dm = new DisplayMetrics();  
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
				//Default value, for Screen
				SmartSystemUtils.floatX = (dm.widthPixels - SmartSystemUtils.dpToPx(context, 50.0F))/2;
				SmartSystemUtils.floatY = dm.heightPixels/4;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
    /**
     * ListFetcher fills this object and InitStatHandler reads it.
     */
    RequestStats requestStats = new RequestStats();
    //Stat
    Handler handler = new InitStatHandler(this);	

	public void setupAndSync(Activity context){
		// The subfolder is named by the MD5 of the package name, so apps using this code keep
		// separate icon folders.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = Environment.getExternalStorageDirectory()+"/MBSTGO/"+SmartSystemUtils.md5(SmartSystemUtils.getPackageName(context))+"/";
		else
			cacheDir = "";
		
		SharedPreferences pref = getPreferences(context);
		
    	// These identity values are set before the threads start, because ListFetcher posts them
    	// and reportEvent appends them to stat URLs.
    	packageName = SmartSystemUtils.getPackageName(context);
    	version = SmartSystemUtils.getVersionCode(context);
    	channel = SmartSystemUtils.getChannel(context);
    	language = SmartSystemUtils.getLanguage(context);
    	country = SmartSystemUtils.getCountry(context);
		
    	// The cache loader and the fetcher run concurrently on the same fields; whichever calls
    	// parseList last leaves its lists in ads and visibleAds.
    	CachedListLoader cacheLoader = new CachedListLoader(this, pref, context);
    	cacheLoader.start();
    	
		ListFetcher fetcher = new ListFetcher(this, pref, context);
		fetcher.start();
	}
	
	public List<AdItem> getVisibleAds() {
		return visibleAds;
	}

	/**
	 * A missing key returns "".
	 */
	public String getPref(Context context, String key){
		SharedPreferences pref = getPreferences(context);
		return pref.getString(key, "");
	}
	
	public void putPref(Context context, String key, String value){
		SharedPreferences pref = getPreferences(context);
		pref.edit().putString(key, value).commit();
	}
	
	/**
	 * Empty input is ignored. The three lists are assigned only after parse returns, so a parse
	 * exception leaves the previous lists in place.
	 */
	public void parseList(Context context, String dataSrc){
        if(!dataSrc.equals("")) {
    		StringReader stringReader = null;
    		InputSource inputSource = null;
    		stringReader = new StringReader(dataSrc);
    		inputSource = new InputSource(stringReader);
    		try{
    			ListXmlHandler handler = new ListXmlHandler(context);
    			SAXParserFactory.newInstance().newSAXParser().parse(inputSource, handler);
    			ads = handler.getAds();
    			visibleAds = handler.getVisibleAds();
    			extraParams = handler.getExtraParams();
    		} catch(Exception ex) {
    			ex.printStackTrace();
                }
        }
	}
	
	/**
	 * With a cacheDir, each ad's icon is written as a JPEG at quality 85 under its icon file name,
	 * skipping files that exist with non-zero length, so a zero-length file is fetched again.
	 * Without a cacheDir, icons are decoded into bitmapCache, skipping keys already present.
	 */
	public void downloadImages(){
		if(!cacheDir.equals("")){
	    	try{
		        File f = new File(cacheDir);
		    	if(!f.exists())
		    		f.mkdirs();
		    	//Download and/or cache advertise icons
		    	File aPic = null;
				Bitmap bitmap = null;
		    	for(int index=0; index<ads.size(); index++){
		    		aPic = new File(cacheDir+ads.get(index).getIconFileName());
		    		if(!aPic.exists() || (aPic.exists() && aPic.length()<=0)){
		    			//A failed picture is skipped, the rest are still fetched
		    			try{
		    				InputStream in = new URL(ads.get(index).getImageUrl()).openStream();
		    				bitmap = BitmapFactory.decodeStream(in);
		    				in.close();
		    				if(null != bitmap){
		    					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(aPic));
		    					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
		    					bos.flush();  
		    					bos.close();
		    					// The decoded bitmap is recycled right after writing, and
		    					// createAdView decodes the file again when it needs it.
		    					bitmap.recycle();
		    					System.gc();
		    				}
		    			}catch(Exception ex){
		    				ex.printStackTrace();
		    			}
		    		}
		    	}
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    	}
		}else{
	    	try{
				Bitmap bitmap = null;
		    	for(int index=0; index<ads.size(); index++){
		    		//Do not cache image again
		    		if(bitmapCache.containsKey(ads.get(index).getIconFileName()))
		    			continue;
		    		
		    		try{
		    			InputStream in = new URL(ads.get(index).getImageUrl()).openStream();
		    			bitmap = BitmapFactory.decodeStream(in);
		    			in.close();
		    			if(null != bitmap)
		    				bitmapCache.put(ads.get(index).getIconFileName(), bitmap);
		    		}catch(Exception ex){
		    			ex.printStackTrace();
		    		}
		    	}
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    	}
		}
	}
	
	/**
	 * Deletes every plain file in cacheDir whose name is not the icon file name of a current ad,
	 * so icons from earlier lists are removed once a new list is parsed.
	 */
	public void deleteStaleImages(){
        File fileDir = null;
        //Delete stale advertise icons
        Hashtable iconTable = new Hashtable();
        for(int index=0; index<ads.size(); index++){
        	iconTable.put(ads.get(index).getIconFileName(), 1);
        }
        fileDir = new File(cacheDir);
        if(fileDir.exists()){
            File[] files = fileDir.listFiles();
            for(File file: files) {
            	if(file.isFile() && !iconTable.containsKey(file.getName()))
            		file.delete();
            }
        }
	}
	
	private ImageView createAdView(Context context, int adIndex){
		ImageView result = null;
		
		Bitmap bitmap = null;
		// Looks in the disk file first and then in the memory cache; if neither has the icon, no
		// view is created and null is returned.
		String filePath = cacheDir+ads.get(adIndex).getIconFileName();
		File cacheFile = new File(filePath);
		if(cacheFile.exists())
			bitmap = BitmapFactory.decodeFile(filePath);
		else if(bitmapCache.containsKey(ads.get(adIndex).getIconFileName()))
			bitmap = (Bitmap)bitmapCache.get(ads.get(adIndex).getIconFileName());
		
		if(null != bitmap){
			DisplayMetrics dm = new DisplayMetrics();  
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

			result = new ImageView(context);
	
			Bitmap newBitmap = null;
			try{
				int spanSize = SmartSystemUtils.dpToPx(context, 50.0F);
				int targetDisplay = 0;
				float scale = 1.0f;
				
				// The target is the shorter screen side minus 50dp, applied to the bitmap side
				// that lies along it: the height is fitted in landscape and the width in portrait.
				// For example, portrait 1080 wide with a 150px span and a 400px-wide icon gives a
				// scale of 930/400 = 2.325.
				if(dm.widthPixels > dm.heightPixels)
					targetDisplay = dm.heightPixels - spanSize;
				else
					targetDisplay = dm.widthPixels - spanSize;
				
				if(dm.widthPixels > dm.heightPixels){
					float scaleY = (float)targetDisplay/(float)bitmap.getHeight();
					scale = scaleY;
				}else{
					float scaleX = (float)targetDisplay/(float)bitmap.getWidth();
					scale = scaleX;
				}
		    	Matrix matrix = new Matrix();
		    	matrix.postScale(scale, scale);
		    	newBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
		    			bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		    	//Bitmaps held in the memory cache are reused and must stay valid
		    	if(!bitmapCache.containsValue(bitmap))
		    		bitmap.recycle();
		    	System.gc();
		    	
		    	result.setImageBitmap(newBitmap);
			}catch(Exception ex){
				ex.printStackTrace();
				// Any failure while scaling yields null, which createNextScreen treats as nothing
				// to show.
				result = null;
			}
		}
		
		return result;
	}

	public SharedPreferences getPreferences(Context context){
		return context.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns the stored list_index reduced modulo the ad count and stores the following index,
	 * wrapping around; for example, 5 ads with 7 stored returns 2 and stores 3. The ads list must
	 * be non-empty, because modulo zero throws.
	 */
	public int nextIndex(Context context){
		SharedPreferences pref = getPreferences(context);
		int listIndex = pref.getInt("list_index", 0);
		listIndex = listIndex%ads.size();
		int nextIndex = (listIndex+1)%ads.size();
		pref.edit().putInt("list_index", nextIndex).commit();
		return listIndex;
	}
	
	public ImageView createNextScreen(Context context){
		ImageView result = null;
		
    	int index = 0;
		
		// An empty list returns here, before nextIndex would divide by zero.
		if(ads.size() <= 0)
			return null;
		
    	// The index advances even when the icon is missing and null is returned, so the next call
    	// tries the next ad.
    	index = nextIndex(context);
		result = createAdView(context, index);
		
		if(null == result)
			return null;
		
		FrameLayout.LayoutParams p;
		p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    p.gravity = Gravity.CENTER;
	    result.setLayoutParams(p);		    
	    
		// The frame behind the icon is a nine-patch that ResourceLoader loads by file name.
		result.setBackgroundDrawable(ResourceLoader.loadNinePatch(context, "mbappss_screen_frame.9.png"));
			
		final AdItem adView = ads.get(index);
		result.setOnClickListener(new ScreenClickListener(this, context, adView));
		// A showscreen stat is sent each time a view is built successfully.
		reportEvent(context, adView, "showscreen");
		
		return result;
	}
	
	public void openAppGrid(Context context){
		Intent intent = new Intent();
		intent.setClass(context, AppGridView.class);
		context.startActivity(intent);
	}
	
	public void showAd(Context context){
		Intent intent = new Intent();
		intent.setClass(context, Screenview.class);
		context.startActivity(intent);
	}
	
	public void showDialog(Context context, boolean cancelable, DialogListener okBack, DialogListener statBack, DialogListener yapBack){
		DialogHelper.showDialog(context, cancelable, okBack, statBack, yapBack);
	}
	
	public void setLoadListener(CountCallback callback){
		FloatBadgeManager.getInstance().setCallback(callback);
	}
	/**
	 * Only clears the callback that setLoadListener set.
	 */
	public void release(){
		FloatBadgeManager.getInstance().clearCallback();
	}
	
	public void register(Context context){
		FloatBadgeManager.getInstance().startFloat(context);
	}
	
	/**
	 * Builds the stat URL from the ad's stat URL plus type, id and jump, adds the market name only
	 * for app ads with jump type 4, then appends the app identity and SDK version. For example,
	 * stat URL s, showscreen, id 7, jump 4 on an app with market list gives
	 * s?type=showscreen&id=7&jump=4&m=list&p=... The jump value must be a base-10 integer or
	 * parseInt throws.
	 */
	public void reportEvent(Context context, AdItem item, String type){
		//type = clickscreen, showscreen
	    String requestUrl = item.getStatUrl()+"?type="+type+
	    		"&id="+item.getId()+
	    		"&jump="+item.getJumpType();
		
	    if(item.getType().equalsIgnoreCase("app") && Integer.parseInt(item.getJumpType(),10) == 4)
	    	requestUrl += "&m="+item.getMarketName();
	    requestUrl += "&p="+this.packageName+
	    		"&v="+this.version+
	    		"&hl="+this.language+
	    		"&re="+this.country;
	    requestUrl += "&sdk="+SmartSystemUtils.sdkVersion;
    	
	    //The stat request is sent by loading the URL in an off-screen WebView
    	WebView mWebView = new WebView(context);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		mWebView.clearCache(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(requestUrl);
	}
	
	public void openStore(Context context, String marketUrl){
    	// Every occurrence of "dafei" in SmartSystemUtils.marketUrl is replaced with the given
    	// value.
    	String url = SmartSystemUtils.marketUrl.replace("dafei", marketUrl);
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse(url));
    	//Set package name to open direct
    	if(context.getPackageManager().getLaunchIntentForPackage(SmartSystemUtils.marketPackage) != null){
    		intent.setPackage(SmartSystemUtils.marketPackage);
    	}
		// The activity starts only if something resolves the intent, so with no handler nothing
		// happens instead of an ActivityNotFoundException.
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
		if(apps.size() > 0)
			context.startActivity(intent);
	}
}
