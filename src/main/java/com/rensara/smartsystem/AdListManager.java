/*
 * Singleton that holds the current ad list and caches each ad's icon plus one sprite image. Images
 * go to PNG files under an external storage folder, or into an in-memory table when storage is not
 * mounted. init must run first, because it picks that folder and sets the identity values that
 * reportEvent appends. setAds replaces the list, fetches any missing images, then hands the list
 * to the badge manager. The image getters read from whichever store was filled, and showAdDialog
 * builds a list whose row clicks come back through reportEvent.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AdListManager {
	/**
	 * Created lazily inside getInstance, which is synchronized on the class, so concurrent first
	 * calls share one instance.
	 */
	private static AdListManager instance = null;
	/**
	 * An empty value means no external storage; downloadImages branches on it to choose file
	 * caching or memory caching.
	 */
	private String imageDir = "";
	private String packageName = "";
	private String versionCode = "";
	private String channel = "";
	private String language = "";
	private String country = "";
	
	/**
	 * Package-private so AdListItemClickListener can index it by row position; setAds swaps in the
	 * caller's list reference rather than copying it.
	 */
	List<AdItem> ads = new ArrayList<AdItem>();
	/**
	 * Set by createAdList each time a list is built, so the click listener refreshes the most
	 * recently built list.
	 */
	AppListAdapter listAdapter = null;
	/**
	 * Raw table from icon file name, or spriteFileName, to a decoded Bitmap; only filled when
	 * imageDir is empty.
	 */
	private Hashtable imageCache = new Hashtable();
	
	public static synchronized AdListManager getInstance() {
		if (instance == null) {
			instance = new AdListManager();
		}
		return instance;
	}
	
	public void init(Activity activity) {
		// Any state other than MEDIA_MOUNTED, including read-only media, clears imageDir and sends
		// later downloads to the memory cache.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageDir = Environment.getExternalStorageDirectory() + "/MBSTPH/";
		} else {
			imageDir = "";
		}
		packageName = SmartSystemUtils.getPackageName(activity);
		versionCode = SmartSystemUtils.getVersionCode(activity);
		channel = SmartSystemUtils.getChannel(activity);
		language = SmartSystemUtils.getLanguage(activity);
		country = SmartSystemUtils.getCountry(activity);
	}
	
	/**
	 * Downloads run on the calling thread before the badge manager is told, so this blocks once
	 * for each image that still has to be fetched.
	 */
	public void setAds(Context context, List<AdItem> ads) {
		this.ads = ads;
		downloadImages();
		FloatBadgeManager.getInstance().updateAdList(context, ads);
	}
	
	public void downloadImages() {
		if (!imageDir.equals("")) {
			try {
				File dir = new File(imageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				for (int i = 0; i < ads.size(); i++) {
					File f = new File(imageDir + ads.get(i).getIconFileName());
					// Canonical paths resolve ".." and links, so an icon name that would land
					// outside imageDir is skipped rather than written.
					if (!isInsideImageDir(f)) continue;
					// A zero-length file counts as missing, so a partly written icon is fetched
					// again. A failed icon is skipped and the rest are still fetched.
					if (!f.exists() || f.length() <= 0) {
						try {
					        URL imageUrl = new URL(ads.get(i).getImageUrl());
					        InputStream in = imageUrl.openStream();
					        // decodeStream returns null for data that is not an image; then no
					        // file is written and the icon stays missing for the next call.
					        Bitmap bitmap = BitmapFactory.decodeStream(in);
					        in.close();
					        if (bitmap != null) {
						        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
						        // The bitmap is re-encoded as PNG whatever the source format was;
						        // PNG is lossless, so the quality value 100 has no effect.
						        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						        bos.flush();
						        bos.close();
						        // Only the file is kept on this branch, so the pixels are freed
						        // right away; getAdImageView decodes the file again when needed.
						        bitmap.recycle();
						        System.gc();
					        }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Unlike icons, a sprite failure goes to the outer catch; it runs last, so no icon
				// download is lost because of it.
				File f = new File(imageDir + SmartSystemUtils.spriteFileName);
				// Fetched only when the file is missing or empty and a sprite URL has been set.
				if (isInsideImageDir(f) && !(f.exists() && f.length() > 0) && !SmartSystemUtils.spriteUrl.equals("")) {
			        URL imageUrl = new URL(SmartSystemUtils.spriteUrl);
			        InputStream in = imageUrl.openStream();
			        Bitmap bitmap = BitmapFactory.decodeStream(in);
			        in.close();
			        if (bitmap != null) {
				        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
				        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				        bos.flush();
				        bos.close();
				        bitmap.recycle();
				        System.gc();
			        }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Decoded bitmaps stay alive in imageCache because there is no file to reload them
			// from. A cached key is never fetched again, and a failure leaves the key absent, so
			// the next call retries it.
			try {
				for (int i = 0; i < ads.size(); i++) {
					if (!imageCache.containsKey(ads.get(i).getIconFileName())) {
						try {
							URL imageUrl = new URL(ads.get(i).getImageUrl());
							InputStream in = imageUrl.openStream();
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							if (bitmap != null) {
								imageCache.put(ads.get(i).getIconFileName(), bitmap);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (!imageCache.containsKey(SmartSystemUtils.spriteFileName)) {
					if (!SmartSystemUtils.spriteUrl.equals("")) {
						URL imageUrl = new URL(SmartSystemUtils.spriteUrl);
						InputStream in = imageUrl.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							imageCache.put(SmartSystemUtils.spriteFileName, bitmap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The separator is appended so that a sibling folder is not accepted by the prefix test.
	 * Example: with base /a/img/, /a/img/x.png passes but /a/img2/x.png fails.
	 */
	private boolean isInsideImageDir(File f) throws IOException {
		String base = new File(imageDir).getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Builds a 30 dp square close icon pinned to the top right; its 5-unit margins are raw pixels,
	 * not dp.
	 */
	private ImageView createCloseButton(Context context) {
		ImageView imgClose = new ImageView(context);
		int size = SmartSystemUtils.dpToPx(context, 30);
		Drawable closeDrawable = ResourceLoader.loadDrawable(context, "mbappss_close.png");
		imgClose.setImageDrawable(closeDrawable);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
		params.gravity = android.view.Gravity.RIGHT;
		params.rightMargin = 5;
		params.topMargin = 5;
		imgClose.setLayoutParams(params);
		
		return imgClose;		
	}
	
	/**
	 * Prefers the file on disk, then the memory cache, and falls back to the bundled default icon
	 * when neither yields a bitmap. A disk file is decoded anew on each call.
	 */
	public ImageView getAdImageView(Context context, String fileName) {
		String fullName = imageDir + fileName;
        File imageFile = new File(fullName);
        ImageView imageView = new ImageView(context);
        Bitmap bitmap = null;
        
		if (imageFile.exists()) {
			bitmap = BitmapFactory.decodeFile(fullName);
		} else if (imageCache.containsKey(fileName)) {
			bitmap = (Bitmap)imageCache.get(fileName);
		}
		
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageDrawable(ResourceLoader.loadDrawable(context, "mbappsl_apk_icon.png"));
		}
		
		return imageView;
	}
	
	/**
	 * Same lookup order as getAdImageView, but returns null instead of a default image when
	 * nothing is found.
	 */
	public Bitmap getAdBitmap(Context context, String fileName) {
		String fullName = imageDir + fileName;
        File imageFile = new File(fullName);
        ImageView imageView = new ImageView(context);
        Bitmap bitmap = null;
        
		if (imageFile.exists()) {
			bitmap = BitmapFactory.decodeFile(fullName);
		} else if (imageCache.containsKey(fileName)) {
			bitmap = (Bitmap)imageCache.get(fileName);
		}
		return bitmap;
	}
	
	private ListView createAdList(Context context, boolean fromList) {
		ListView listView = null;
		// Returns null for an empty ad list, so callers must check before adding the view.
		if (ads.size() == 0) return listView;
		
		listView = new ListView(context);
		// 68 dp per row. Landscape lists taller than 136 dp are set to 170 dp, and portrait lists
		// taller than 272 dp to 300 dp. Example: 5 rows = 340 dp, so 300 dp in portrait. The
		// fromList variant uses a fixed 220 or 370 dp.
		int listHeight = ads.size() * 68;
		
		DisplayMetrics dm = new DisplayMetrics();
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity)context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Height in dp, capped differently for landscape and portrait
		if (dm.widthPixels > dm.heightPixels) {
			listHeight = (listHeight > 136 ? 170 : listHeight);
			if (fromList) listHeight = 220;
		} else {
			listHeight = (listHeight > 272 ? 300 : listHeight);
			if (fromList) listHeight = 370;
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SmartSystemUtils.dpToPx(context, 255), SmartSystemUtils.dpToPx(context, listHeight));
		params.bottomMargin = SmartSystemUtils.dpToPx(context, 10);
		params.gravity = android.view.Gravity.CENTER;
		listView.setLayoutParams(params);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// A transparent cache hint keeps the rounded light-grey background from being painted over
		// with black while the list scrolls.
		listView.setBackgroundDrawable(createRoundedBackground(context, 0xFFF4F4F4));
		listView.setDivider(null);
		
		listAdapter = new AppListAdapter(context, ads);
		listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(new AdListItemClickListener(this, context, fromList));
		
		return listView;
	}
	
	/**
	 * Does nothing when there are no ads. A FrameLayout stacks a vertical panel (title plus list)
	 * under a close button, and a "showlist" stat is reported after the dialog is shown.
	 */
	public void showAdDialog(Context context, String dTitle) {
		if (ads.size() == 0) return;
		
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout layout = new FrameLayout(context);
		LinearLayout layoutMain = new LinearLayout(context);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = android.view.Gravity.CENTER;
		layoutMain.setLayoutParams(params);
		int padding = SmartSystemUtils.dpToPx(context, 10);
		layoutMain.setPadding(padding, padding, padding, padding);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		
		Drawable dialogBg = ResourceLoader.loadDrawable(context, "mbappsl_dialog_bg.png");
		layoutMain.setBackgroundDrawable(dialogBg);
		
		TextView txtTitle = new TextView(context);
		txtTitle.setText(dTitle);
		txtTitle.setTextSize(20);
		txtTitle.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = android.view.Gravity.CENTER;
		titleParams.bottomMargin = SmartSystemUtils.dpToPx(context, 10);
		txtTitle.setLayoutParams(titleParams);
		layoutMain.addView(txtTitle);
		
		ListView listView = createAdList(context, true);
		if (listView != null) layoutMain.addView(listView);
		
		layout.addView(layoutMain);
		
		ImageView imgClose = createCloseButton(context);
		imgClose.setOnClickListener(new DialogCloseListener(this, dialog));
		
		// Added after layoutMain, so the button draws on top of the panel within the FrameLayout.
		layout.addView(imgClose);
		layout.setPadding(10, 10, 10, 10);
		
		dialog.getWindow().setBackgroundDrawable(createRoundedBackground(context, 0xFFDDDDDD));
		dialog.setContentView(layout);
		dialog.show();
		
		SmartSystemUtils.reportStat(context, "showlist");
	}
	
	public Drawable createRoundedBackground(Context context, int color) {
		// Corner radius is 5 dp plus half a pixel, kept as a float. Example: density 2.0 gives
		// 10.5 px. The eight values are the x and y radii of the four corners.
		float c = 5 * context.getResources().getDisplayMetrics().density + 0.5f;
        float[] radii = { c, c, c, c, c, c, c, c };
        ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(radii, null, null));
        sd.getPaint().setColor(color);
        sd.getPaint().setStrokeWidth(c);
        return sd;
	}
	
	/**
	 * Sends the event by loading a GET URL in an offscreen WebView with caching off, and nothing
	 * reads the response. Example: stat URL S, event clicklist, id 7 and jump 2 give
	 * S?type=clicklist&id=7&jump=2&p=…&v=…&hl=…&re=…&sdk=6.0.
	 */
	public void reportEvent(Context context, AdItem ad, String eventName) {
		String url = ad.getStatUrl() + "?type=" + eventName + "&id=" + ad.getId() + "&jump=" + ad.getJumpType();
		// Only app ads with jump type 4 get the market name; the jump type must parse as a decimal
		// int, or this throws NumberFormatException.
		if (ad.getType().equalsIgnoreCase("app") && Integer.parseInt(ad.getJumpType(), 10) == 4) {
			url += "&m=" + ad.getMarketName();
		}

		// These values come from init and are empty strings if init has not run.
		url += "&p=" + packageName + "&v=" + versionCode;
		url += "&hl=" + language + "&re=" + country;
		url += "&sdk=" + SmartSystemUtils.sdkVersion;

		WebView webview = new WebView(context);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.clearCache(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(url);	
	}
}
