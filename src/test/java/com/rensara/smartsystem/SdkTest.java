/*
 * Exercises the ad SDK under Robolectric, with every URL pointing at localhost. Shared preferences
 * are seeded with a cached ad list and click state, and the launcher activity is started so it
 * initialises the SDK. idle then waits for the SDK's list and config threads before any check
 * runs. A WebView shadow records each loaded URL, which lets reported find the SDK's event reports
 * by their tj.php prefix. Helpers dump a view tree as text and image markers, find the first view
 * of a type, and tap a view with down and up events. The tests cover the gift menu, the cached
 * list, the grid and list dialog, the screen ad, the in-app browser, push notifications, the float
 * entry, click state, ptype flags and jump types.
 */
package com.rensara.smartsystem;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.activity.H5View;
import com.talrotra.videoplayer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** The ad SDK's screens, push ads and float badge, and the rules they rest on, offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkTest.Urls.class)
public class SdkTest {
    /**
     * One ad used both in the list and in the push plist. The | in its desc appears as a line
     * break in the later dumps.
     */
    static final String A1 = "<a id=\"101\" jump=\"1\" name=\"Web App\" desc=\"Opens|inside\" pic=\"http://localhost/a1.png\""
            + " url=\"http://localhost/a1.html\" package=\"com.example.webapp\" ptype=\"111\" version=\"3\"/>";
    /**
     * A cached list with a report URL. Ads 101 and 102 are shown; 103's package is installed by
     * start, so 103 is left out; the <v> item is not listed among the ads.
     * initAppliesCachedListWhenFetchFails asserts exactly 101 and 102.
     */
    static final String LIST = "<plist tj=\"http://localhost/tj.php\">" + A1
            + "<a id=\"102\" jump=\"4\" name=\"Store App\" desc=\"Free\" pic=\"http://localhost/a2.png\" url=\"market://details?id=com.example.storeapp\""
            + " package=\"com.example.storeapp\" ptype=\"010\" version=\"7\"/>"
            + "<a id=\"103\" jump=\"4\" name=\"Had\" pic=\"http://localhost/a3.png\" url=\"market://x\" package=\"com.example.had\" ptype=\"0\" version=\"1\"/>"
            + "<v id=\"201\" jump=\"2\" name=\"Promo\" pic=\"http://localhost/v1.png\" url=\"http://localhost/v1.html\" ptype=\"1\" version=\"1\"/></plist>";

    /** Keeps every URL a WebView loads: the SDK reports its events that way. */
    @Implements(WebView.class)
    public static class Urls extends ShadowWebView {
        /**
         * Static and never cleared here, so it holds URLs from every WebView created during the
         * run.
         */
        static final List<String> loaded = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            // Still calls the real shadow, so getLastLoadedUrl and the history checks keep
            // working.
            super.loadUrl(url);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    String told;

    /** Seeds the cached list and click state, starts the launcher (it inits the SDK), waits for the list threads. */
    H5View start(String list, String clicks) throws Exception {
        // Written with commit so the values are stored before the activity reads them. clicks is a
        // |-joined list of id_version pairs, such as 101_3.
        app.getSharedPreferences("MbappSmartSystem", 0).edit().putString("smartlist", list).putString("click_id_list", clicks).commit();
        // Installed on every start, so ad 103 is always filtered out as an installed app.
        install("com.example.had");
        // setup runs create, start and resume, so the SDK's init in the launcher's lifecycle
        // happens here.
        H5View h5 = buildActivity(H5View.class).setup().get();
        idle();
        return h5;
    }

    static void idle() throws InterruptedException {
        boolean busy = true;
        // Polls every 20 ms for up to 60 s. Each round runs the queued main-looper tasks, then
        // checks whether any ListFetcher, CachedListLoader or LoadConfigThread is still alive.
        // Polling stops at the first round where none is.
        for (long end = System.currentTimeMillis() + 60000; busy && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                busy |= t instanceof ListFetcher || t instanceof CachedListLoader || t instanceof LoadConfigThread;
        }
        // One more run picks up tasks that the last thread posted as it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void install(String pkg) throws Exception {
        ComponentName c = new ComponentName(pkg, "Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for the package, so the package manager treats the package
        // as installed and launchable.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** Texts and shown images of a view tree, in order. */
    static String dump(View v) {
        // Hidden views and their children add nothing, so the string shows only what a user would
        // see; for example, a visible icon and title give "img Web App ".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        // An image view counts only when it has a drawable, so an empty image slot is left out of
        // the string.
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null ? "img " : "";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += dump(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static <T> T find(View v, Class<T> c) {
        T t = c.isInstance(v) ? c.cast(v) : null;
        // Searches depth-first and stops at the first match; returns null when nothing matches.
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t = find(((ViewGroup) v).getChildAt(i), c);
        return t;
    }

    static void tap(View v) {
        // Sends a down and then an up at (0,0), so the view's own click handling runs as it would
        // for a real tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static boolean reported(String event) {
        // Matches the type and then the id as a prefix, such as type=clickgrid&id=102, so any
        // later query parameters are ignored.
        for (String u : Urls.loaded) if (u.startsWith("http://localhost/tj.php?type=" + event)) return true;
        return false;
    }

    @Test
    public void giftShowsWithAdsAndOpensAppGrid() throws Exception {
        // With no ads, the gift item must start hidden.
        start("", "");
        app.getSharedPreferences("videoplayer", 0).edit().putBoolean("initialed", true).commit();
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem gift = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_gift);
        assertFalse(gift.isVisible());
        // Loading a list with ads through a new launcher must make the gift item visible on the
        // toolbar that already exists.
        start(LIST, "");
        assertTrue(gift.isVisible());
        main.onOptionsItemSelected(gift);
        assertEquals(AppGridView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initAppliesCachedListWhenFetchFails() throws Exception {
        start(LIST, "101_3|102_6|999_1");
        // told must be set as soon as setLoadListener returns, so the listener is called with the
        // current state when it is registered.
        SmartSystemManager.getInstance().setLoadListener((has, n) -> told = has + " " + n);
        assertEquals("true 1", told); // 102's version changed, 101's did not
        assertTrue(SmartSystemUtils.floatX > 0 && SmartSystemUtils.floatY > 0);
        // The cached list stays in prefs unchanged even though the fetch failed.
        assertEquals(LIST, SmartSystemManager.getInstance().getPref(app, "smartlist"));
        List<String> ids = new ArrayList<String>();
        for (AdItem ad : AdListManager.getInstance().ads) ids.add(ad.getId());
        assertEquals(Arrays.asList("101", "102"), ids); // no <v>, no installed app
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Init also schedules an alarm whose broadcast carries actionHboot.
        assertEquals(SmartSystemUtils.actionHboot, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void gridAndListDialogOpenAds() throws Exception {
        // Ad 101 was clicked at its current version 3 and 102 was never clicked, so only 102 shows
        // the new mark.
        start(LIST, "101_3");
        AppGridView grid = buildActivity(AppGridView.class).setup().get();
        GridView gv = find(grid.getWindow().getDecorView(), GridView.class);
        assertEquals("img Web App ", dump(gv.getAdapter().getView(0, null, gv)));
        // Two images: the icon and the new mark.
        assertEquals("img img Store App ", dump(gv.getAdapter().getView(1, null, gv))); // "new" mark
        gv.performItemClick(null, 1, 1);
        Intent store = shadowOf(grid).getNextStartedActivity();
        assertEquals("market://details?id=com.example.storeapp", store.getDataString());
        // No package is set because com.example.storeapp is not installed in this test, so the
        // market link is left open to any handler.
        assertNull(store.getPackage()); // not installed
        assertTrue(reported("clickgrid&id=102"));
        // The click stores the ad's id with its current version 7, after which row 1 loses its
        // mark.
        assertTrue(SmartSystemUtils.loadClickIds(app).contains("102_7"));
        assertEquals("img Store App ", dump(gv.getAdapter().getView(1, null, gv)));

        AdListManager.getInstance().showAdDialog(grid, "Top Free");
        ListView lv = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The dialog row shows the icon, the name, more images, and the desc with its | shown as a
        // newline.
        assertEquals("img Web App img Opens\ninside img img ", dump(lv.getAdapter().getView(0, null, lv)));
        assertEquals("img Store App Free img ", dump(lv.getAdapter().getView(1, null, lv)));
        lv.performItemClick(null, 0, 0);
        Intent web = shadowOf(grid).getNextStartedActivity();
        // Jump type 1 opens the in-app Webview with the ad URL as an extra.
        assertEquals(Webview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/a1.html", web.getStringExtra("url"));
        assertTrue(reported("clicklist&id=101"));
    }

    @Test
    public void screenAdShowsImageOpensAndCloses() throws Exception {
        // the image comes from a local file into the memory cache (storage not mounted): Robolectric's
        // decodeFile, used for the SD card cache, needs java.io opened to it on Java 17
        File png = new File(RuntimeEnvironment.getTempDirectory().create("pic").toFile(), "a1.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Points ad 101's pic at the local PNG, so the image loads without a network.
        H5View h5 = start(LIST.replace("http://localhost/a1.png", png.toURI().toString()), "");
        SmartSystemManager.getInstance().showAd(h5);
        // Starts the screen activity from the exact intent that showAd sent.
        Screenview s = buildActivity(Screenview.class, shadowOf(h5).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        ImageView ad = (ImageView) root.getChildAt(0);
        assertNotNull(ad.getDrawable());
        assertNotNull(ad.getBackground()); // frame
        ad.performClick();
        assertEquals("http://localhost/a1.html", shadowOf(s).getNextStartedActivity().getStringExtra("url"));
        assertTrue(reported("showscreen&id=101") && reported("clickscreen&id=101"));
        // Child 1 is the close control.
        root.getChildAt(1).performClick();
        assertTrue(s.isFinishing());
        // the next ad (102) has no image: the screen closes at once
        assertTrue(buildActivity(Screenview.class).setup().get().isFinishing());
    }

    @Test
    public void browserNavigatesAndCloses() {
        Intent i = new Intent(app, Webview.class).putExtra("url", "http://localhost/a1.html");
        Webview w = buildActivity(Webview.class, i).setup().get();
        ShadowWebView sw = shadowOf(w.webView);
        assertEquals("http://localhost/a1.html", sw.getLastLoadedUrl());
        assertTrue(w.loadingIcon.isShown() && w.loadingIcon.getAnimation() != null);
        // Two history entries give the shadow a back and a forward target before the buttons are
        // tapped.
        sw.pushEntryToHistory("http://localhost/a1.html");
        sw.pushEntryToHistory("http://localhost/a2.html");
        sw.getWebViewClient().onPageFinished(w.webView, "http://localhost/a2.html");
        // onPageFinished hides the loading icon; back, forward and refresh each show it again, as
        // the asserts below check.
        assertEquals(View.GONE, w.loadingIcon.getVisibility());
        tap(w.back);
        assertEquals(1, sw.getGoBackInvocations());
        assertEquals(View.VISIBLE, w.loadingIcon.getVisibility());
        tap(w.forward);
        assertEquals(1, sw.getGoForwardInvocations());
        // Hidden by hand so that refresh's effect on the icon can be seen.
        w.loadingIcon.setVisibility(View.GONE);
        tap(w.refresh);
        assertEquals(View.VISIBLE, w.loadingIcon.getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back key goes back in history instead of closing the activity; the second one
        // finishes it.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, sw.getGoBackInvocations());
        assertFalse(w.isFinishing());
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(w.isFinishing());
        // A fresh activity, since the first one is finishing, is used to check the close control.
        w = buildActivity(Webview.class, i).setup().get();
        tap(w.close);
        assertTrue(w.isFinishing());
    }

    @Test
    public void pushNotificationShowsAndOpensAd() throws Exception {
        // Mounted storage lets the SDK write its files under MBSTPH on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A ptime of 6 gives the 6-hour gap checked below.
        app.getSharedPreferences("MBSTPH", 0).edit().putString("plist",
                "<plist htime=\"24\" ptime=\"6\" ftime=\"30\" tj=\"http://localhost/tj.php\">" + A1 + "</plist>").commit();
        SmartSystemUtils.scheduleBroadcast(app, 10);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Delivers the alarm's own broadcast straight to the receiver, which must schedule the
        // next alarm and start the service.
        new MBSTPHReceiver().onReceive(app, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent());
        assertNotNull(shadowOf(am).getNextScheduledAlarm()); // the next alarm
        // Creates the service from the intent the receiver started, then runs startCommand with
        // flags 0 and start id 1.
        org.robolectric.Robolectric.buildService(MBSTPHService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        long now = System.currentTimeMillis() / 1000;
        // Runs main-looper tasks posted with delays of up to 160 s.
        ShadowLooper.idleMainLooper(160, TimeUnit.SECONDS);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
        assertEquals("img Web App Opens\ninside @Ad by " + app.getApplicationInfo().loadLabel(app.getPackageManager())
                + " img img ", dump(n.contentView.apply(app, new FrameLayout(app))));
        assertTrue(reported("showph&id=101"));
        // The next show time is stored in seconds, in a file named by the md5 helper applied to
        // "config".
        long next = Long.parseLong(FileUtil.readFile(Environment.getExternalStorageDirectory() + "/MBSTPH/", SmartSystemUtils.md5("config")));
        // The 200 s slack absorbs the 160 s looper advance and the thread waits.
        assertTrue(Math.abs(next - now - 6 * 3600) <= 200); // ptime hours after it was shown
        // Round-trips accented and CJK text to check that the file helpers keep non-ASCII
        // characters.
        FileUtil.writeFile(Environment.getExternalStorageDirectory() + "/MBSTPH/", "note", "Vid\u00e9o \u52d5\u753b");
        assertEquals("Vid\u00e9o \u52d5\u753b", FileUtil.readFile(Environment.getExternalStorageDirectory() + "/MBSTPH/", "note"));
        assertEquals(now + 7200, app.getSharedPreferences("MBSTPH", 0).getLong("httptime", 0), 200); // failed fetch: 2 h
        // The notification's content intent goes to the receiver, which starts the ad from the
        // application context, and so must use a new task.
        new MBSTPHReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://localhost/a1.html", web.getStringExtra("url"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(reported("clickph&id=101"));
    }

    @Test
    public void floatEntryPicksScreenAdOrListByAppId() throws Exception {
        H5View h5 = start(LIST, "");
        // With floatFlags at its default of 101, register must start the screen ad.
        SmartSystemManager.getInstance().register(h5);
        assertEquals(Screenview.class.getName(), shadowOf(h5).getNextStartedActivity().getComponent().getClassName());
        // With 100, the same call shows the list dialog instead. The finally block restores 101
        // for the other tests.
        SmartSystemUtils.floatFlags = "100";
        try {
            SmartSystemManager.getInstance().register(h5);
        } finally {
            SmartSystemUtils.floatFlags = "101";
        }
        assertNull(shadowOf(h5).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clickStateCountsEachChangedAdOnce() {
        // Stored clicks: 101 at version 3, 102 at an older version 6, and 999, which is not among
        // the current ads.
        SmartSystemUtils.saveClickIds(app, "101_3|102_6|999_1");
        Map<Integer, String> ads = new HashMap<Integer, String>();
        ads.put(101, "3");
        ads.put(102, "7");
        ads.put(103, "1");
        // Against current versions 3, 7 and 1, 102 has changed and 103 was never clicked, giving 2
        // unclicked.
        SmartSystemUtils.refreshClickState(app, ads);
        assertEquals(2, SmartSystemUtils.getUnclickedCount());
        assertFalse(SmartSystemUtils.isClickChanged(101, "3"));
        assertTrue(SmartSystemUtils.isClickChanged(102, "7") && SmartSystemUtils.isClickChanged(103, "1"));
        SmartSystemUtils.saveClickId(app, 102, "7");
        // Saving the same click twice counts only once, so the count drops to 1, not 0.
        SmartSystemUtils.saveClickId(app, 102, "7");
        assertEquals(1, SmartSystemUtils.getUnclickedCount());
        // The refresh dropped 999, and saving replaced 102_6 with 102_7.
        assertEquals("101_3|102_7", SmartSystemUtils.loadClickIds(app)); // the stale id is gone
    }

    @Test
    public void binaryPtypeSetsFlags() {
        AdItem ad = new AdItem();
        ad.setId("7");
        ad.setTitle("T");
        ad.setDescription("D");
        // ptype 11000 must set both FLAG_NO_CLEAR and FLAG_AUTO_CANCEL; the assert masks only
        // those two bits.
        ad.setPType("11000");
        MbstphManager.getInstance().showNotification(app, ad);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
        assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL, n.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL));
        assertEquals("img T D ", dump(n.contentView.apply(app, new FrameLayout(app))));
        ad.setPType("101"); // list row: love, goto; id 7 never clicked: "new" mark
        assertEquals("img img T img D img ", dump(new AppListAdapter(app, Arrays.asList(ad)).getView(0, null, null)));
    }

    @Test
    public void jumpTypesPickTheirTarget() throws Exception {
        install("com.android.browser");
        install("com.example.storeapp");
        Activity a = buildActivity(Activity.class).get();
        Intent[] got = new Intent[5];
        // Each jump type from 1 to 5 opens the same url and package, and each started intent is
        // kept by its index.
        for (int j = 1; j <= 5; j++) {
            AdItem ad = new AdItem();
            ad.setJumpType("" + j);
            ad.setJumpUrl("http://localhost/x");
            ad.setJumpPackage("com.example.storeapp");
            SmartSystemUtils.openAd(a, ad);
            got[j - 1] = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(Webview.class.getName(), got[0].getComponent().getClassName());
        assertEquals("http://localhost/x", got[0].getStringExtra("url"));
        assertEquals(Intent.ACTION_VIEW, got[1].getAction());
        assertNull(got[1].getComponent());
        assertEquals("http://localhost/x", got[1].getDataString());
        // Type 3 targets the installed com.android.browser package.
        assertEquals("com.android.browser", got[2].getComponent().getPackageName());
        // Type 4 is pinned to the ad's package, which is installed here.
        assertEquals("com.example.storeapp", got[3].getPackage());
        // Type 5 starts nothing.
        assertNull(got[4]);
    }
}
