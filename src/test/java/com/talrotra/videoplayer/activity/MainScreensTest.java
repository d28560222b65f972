/*
 * Checks MainActivity and its splash under Robolectric, with one screen behaviour per test. Most
 * tests first save rows into the video table with row, then call launch, which clears the shared
 * AdManager instance, sets the "initialed" flag and the storage grant, and builds the activity.
 * Seeding therefore has to happen before launch for the activity to load it. Helpers then select a
 * pager page, read its list's titles from the adapter, tap rows, press Back or idle the main
 * looper. waitScan polls the background scan with real sleeps between looper idles. Static state
 * such as AdManager.instance and VideoPlayerActivity.playlist outlives one activity, which is why
 * the tests reset the ad instance before building anything.
 */
package com.talrotra.videoplayer.activity;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.rensara.smartsystem.AdItem;
import com.rensara.smartsystem.FloatBadgeManager;
import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.MarketLauncher;
import com.talrotra.videoplayer.fragments.HistoryFragment;
import com.talrotra.videoplayer.fragments.VideoFolderFragment;
import com.talrotra.videoplayer.fragments.VideoPagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Date;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * The only permission the activity asks for; the permission test expects it alone, under
     * request code 100.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set only by launch, so every helper that reads main needs launch to have run
     * first.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** A row as a former scan left it (recent 0: never played; a "." name: private). */
    private void row(String path, String title, long recent) {
        VideoItem item = new VideoItem();
        item.setPath(path);
        item.setTitle(title);
        item.setRecentDate(new Date(recent));
        // The private flag follows the leading dot, matching what the scan stores, as
        // scanFillsPagesAndKeepsHistory checks row by row.
        item.setPrivate(title.startsWith("."));
        DbHelper.saveVideo(app, item);
    }

    private void launch(boolean initialed, boolean grant) {
        // Clearing the singleton forces a new AdManager, so no ad state from an earlier activity
        // carries over.
        AdManager.instance = null;
        if (grant) shadowOf(app).grantPermissions(STORAGE);
        // With false the activity behaves as on a first launch and scans at once; with true it
        // lists only what the table already holds.
        MarketLauncher.putBoolean(app, "initialed", initialed);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // idle(0) runs only the tasks already due, such as the ones posted during setup.
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due; 0 runs only
     * what is already due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private VideoPagesFragment pages() {
        return (VideoPagesFragment) main.getSupportFragmentManager().findFragmentByTag("VIDEO");
    }

    /** Idles until the scan thread is done; true when a scanning path was shown meanwhile. */
    private boolean waitScan() throws InterruptedException {
        boolean pathShown = false;
        // Up to five minutes for the scan of the whole file system; after that the assertion below
        // fails instead of letting the test read half-filled lists.
        long end = System.currentTimeMillis() + 300000;
        while (pages().isScanning() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Sampled on every pass, because the overlay is hidden once the scan ends.
            pathShown |= main.findViewById(R.id.loading_bg).getVisibility() == View.VISIBLE
                    && ((TextView) main.findViewById(R.id.scanning_path)).getText().toString().startsWith("/");
        }
        assertFalse(pages().isScanning());
        // The final check covers a scan that ended before the first poll, as can happen on a first
        // launch; only the path text is left to see then.
        return pathShown || ((TextView) main.findViewById(R.id.scanning_path)).getText().toString().startsWith("/");
    }

    private View page(int index) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Selecting the page and idling lets the pager create its fragment's view before getView()
        // is read.
        pager.setCurrentItem(index);
        idle(0);
        return ((VideoPagesFragment.PagesAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String titles(View list) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = ((ListView) list).getAdapter();
        // Titles come from the adapter's items, not from row views, so the string lists every row
        // in adapter order, including rows off screen.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((VideoItem) adapter.getItem(i)).getTitle());
        return titles.toString();
    }

    /** Taps a row: the player opens at that index of the playlist the tap set. */
    private void tapToPlay(View list, int index, String title) {
        ((ListView) list).performItemClick(null, index, index);
        // 400 ms lets the delayed steps between the tap and the player's start run.
        idle(400);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra("index", -1));
        // The player reads the static playlist, so this checks that the tap stored the list in the
        // order shown, with the tapped title at index.
        assertEquals(title, VideoPlayerActivity.playlist.get(index).getTitle());
    }

    private List<VideoItem> allRows() throws Exception {
        // Reads the table directly rather than through the app's queries, so private and
        // never-played rows are included too.
        return DbUtils.create(app).findAll(Selector.from(VideoItem.class));
    }

    private boolean back() {
        // Calls onKeyDown directly; the result says whether the activity consumed Back.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void splashOpensMainWhateverTheAdResult() {
        // The same timing must hold both with an interstitial loaded and with none.
        for (boolean noAd : new boolean[]{false, true}) {
            AdManager.instance = null;
            long created = SystemClock.uptimeMillis();
            H5View splash = Robolectric.buildActivity(H5View.class).setup().get();
            if (noAd) AdManager.instance.interstitial = null; // -> 10001
            // Back during the splash must not end it early; the two assertions after the first
            // idle check that.
            splash.onBackPressed();
            // Measured from creation, so the time setup already advanced counts: if setup advanced
            // 0 ms, this idles 2599 ms, one short of the switch.
            idle(created + 2599 - SystemClock.uptimeMillis());
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
            // The 2600th millisecond starts MainActivity and finishes the splash.
            idle(1);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void storagePermissionScansOrToasts() throws Exception {
        launch(true, false);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 100 is the one the results below must carry for the activity to act on
        // them.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // A denial only shows a toast; the grant that follows is what starts the scan.
        main.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Read SdCard Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(pages().isScanning());
        main.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(pages().isScanning());
        // Waiting lets the scan thread finish inside this test, so it cannot outlive it.
        waitScan();
    }

    @Test
    public void scanFillsPagesAndKeepsHistory() throws Exception {
        // Under /var/tmp, which the scan of "/" reaches wherever the checkout lies ("/tmp" is skipped).
        File base = Files.createTempDirectory(Paths.get("/var/tmp"), "main-screens-videos").toFile();
        // The test compares stored row paths with this File's path, so it takes the resolved form
        // in case part of /var/tmp is a symbolic link.
        File dir = new File(base, "Scan").getCanonicalFile();
        dir.mkdirs();
        base.deleteOnExit(); // removed at exit, files first
        dir.deleteOnExit();
        // Two videos, one dot-prefixed private name and one text file. Later checks show that the
        // text file is never saved and that the private file is saved but kept off the videos
        // page.
        for (String name : new String[]{"one.mp4", "two.mkv", ".three.avi#vvuu#", "notes.txt"}) {
            new File(dir, name).createNewFile();
            new File(dir, name).deleteOnExit();
        }
        launch(false, true); // first launch: scans at once (it may end while the activity starts)
        // The scan must have shown a path beginning with "/" while it ran.
        assertTrue(waitScan());
        assertEquals(View.GONE, main.findViewById(R.id.loading_bg).getVisibility());
        assertTrue(MarketLauncher.getBoolean(app, "initialed", false));
        String videos = titles(page(1).findViewById(R.id.recent_list));
        assertTrue(videos.contains("one.mp4") && videos.contains("two.mkv") && !videos.contains("three"));

        // Simulates a play by writing a position and a recent date into this folder's one.mp4 row.
        for (VideoItem item : allRows()) { // one.mp4 was played
            if (item.getPath().equals(dir.getPath()) && item.getTitle().equals("one.mp4")) {
                item.setPlayPosition(1234);
                item.setRecentDate(new Date(5000));
                DbHelper.saveVideo(app, item);
            }
        }
        controller.pause().resume();
        // The floating button starts a rescan.
        main.findViewById(R.id.fab).performClick();
        assertTrue(pages().isScanning());
        ProgressBar bar = (ProgressBar) main.findViewById(R.id.progressBar);
        // The bar still reading 7 after the second startScan shows that call changed nothing while
        // a scan runs.
        bar.setProgress(7);
        pages().startScan(); // ignored while scanning
        assertEquals(7, bar.getProgress());
        waitScan();

        List<String> mine = new ArrayList<>();
        for (VideoItem item : allRows()) {
            if (!item.getPath().equals(dir.getPath())) continue;
            mine.add(item.getTitle());
            boolean played = item.getTitle().equals("one.mp4");
            // After the rescan only the played row keeps its date and position, so a rescan keeps
            // the history of rows it finds again.
            assertEquals(played ? 5000 : 0, item.getRecentDate().getTime());
            assertEquals(played ? 1234 : 0, item.getPlayPosition());
            assertEquals(item.getTitle().startsWith("."), item.isPrivate());
        }
        Collections.sort(mine);
        // Each file appears once, so the rescan added no duplicate rows for this folder.
        assertEquals("[.three.avi#vvuu#, one.mp4, two.mkv]", mine.toString());
        // one.mp4 is now in history because its recent date is no longer 0.
        assertTrue(titles(page(2).findViewById(R.id.recent_list)).contains("one.mp4"));
    }

    @Test
    public void foldersPageOpensFolderPlaysAndWalksBack() {
        // A and B plus 30 folders F10 to F39 give the 32 folder rows expected below. The extra
        // folders also make the list long enough to scroll for the floating button check.
        row("/v/A", "b.mp4", 0);
        row("/v/B", "c.mp4", 0);
        row("/v/A", "a.mp4", 0);
        row("/v/A", ".p.mp4#vvuu#", 0);
        for (int i = 10; i < 40; i++) row("/v/F" + i, "f.mp4", 0);
        launch(true, true);
        View folders = page(0);
        ListView folderList = (ListView) folders.findViewById(R.id.folder_list);
        View videoList = folders.findViewById(R.id.folder_video_list);
        TextView pathText = (TextView) folders.findViewById(R.id.path_text);
        assertEquals(32, folderList.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = folderList.getAdapter().getView(i, null, folderList);
            // Folder A counts 2, not 3, because its private video is left out; one video uses the
            // singular "Video".
            assertEquals(i == 0 ? "2 Videos" : "1 Video", ((TextView) row.findViewById(R.id.child_num)).getText());
        }

        folderList.performItemClick(null, 0, 0);
        // The path text is set at the click, but the list switch waits for the ad flow, hence the
        // idle before checking what is shown.
        assertEquals("/v/A", pathText.getText().toString());
        idle(0); // ad flow
        assertTrue(videoList.isShown() && !folderList.isShown());
        // a.mp4 comes before b.mp4 although it was saved later, and .p is absent, so the folder's
        // list is sorted by title and omits private rows.
        assertEquals("[a.mp4, b.mp4]", titles(videoList));
        tapToPlay(videoList, 1, "b.mp4");
        // The playlist holds only the two listed videos of the folder.
        assertEquals(2, VideoPlayerActivity.playlist.size());

        folders.findViewById(R.id.back_btn).performClick();
        assertTrue(folderList.isShown() && !videoList.isShown());
        folderList.performItemClick(null, 1, 1);
        idle(0);
        assertEquals("[c.mp4]", titles(videoList));
        // The first Back closes the open folder and clears the path; only the second one, on the
        // folder list, asks to exit.
        assertTrue(back()); // Back key: folder list again, no exit dialog yet
        assertTrue(folderList.isShown() && !videoList.isShown());
        assertEquals("", pathText.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(back()); // on the folder list: exit dialog
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        View fab = main.findViewById(R.id.fab);
        assertTrue(fab.isShown());
        // Scrolling down to row 20 hides the floating button after 1000 ms, and scrolling back to
        // the top shows it again.
        folderList.setSelection(20);
        idle(1000);
        assertFalse(fab.isShown());
        folderList.setSelection(0);
        idle(1000);
        assertTrue(fab.isShown());

        controller.recreate(); // e.g. rotation: the pages are restored inside the pages screen only
        for (Object f : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof VideoFolderFragment || f instanceof HistoryFragment);
        }
    }

    @Test
    public void videosPageSortsPlaysAndSearches() {
        // Mixed-case "trip" titles check that search ignores case; the dotted row must never show.
        row("/v/A", "Cave trip.avi", 0);
        row("/v/B", "Alpha Trip.mp4", 0);
        row("/v/A", "Beach.mkv", 0);
        row("/v/A", ".Aa.mp4#vvuu#", 0);
        launch(true, true);
        View list = page(1).findViewById(R.id.recent_list);
        String all = "[Alpha Trip.mp4, Beach.mkv, Cave trip.avi]";
        assertEquals(all, titles(list));
        tapToPlay(list, 2, "Cave trip.avi");

        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        SearchView view = (SearchView) search.getActionView();
        // "TRIP" matches both "Trip" and "trip".
        view.setQuery("TRIP", false);
        assertEquals("[Alpha Trip.mp4, Cave trip.avi]", titles(list));
        view.setQuery("", false);
        assertEquals(all, titles(list));
        view.setQuery("bea", false);
        assertEquals("[Beach.mkv]", titles(list));
        // Collapsing the search view brings back the full list even after a narrowing query.
        search.collapseActionView();
        assertEquals(all, titles(list));
    }

    @Test
    public void historyPageListsNewestFirstAndClears() throws Exception {
        // The never-played row (date 0) and the private row are left out even though the private
        // one is newest; the rest are ordered newest first.
        row("/v/A", "old.mp4", 1000);
        row("/v/A", "new.mp4", 3000);
        row("/v/A", "never.mp4", 0);
        row("/v/A", ".p.mp4#vvuu#", 5000);
        launch(true, true);
        View history = page(2);
        View list = history.findViewById(R.id.recent_list);
        assertEquals("[new.mp4, old.mp4]", titles(list));
        assertFalse(history.findViewById(R.id.list_empty).isShown());
        tapToPlay(list, 1, "old.mp4");

        MenuItem clear = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete);
        assertTrue(clear.isVisible());
        // The item clears history at once, with no further step before the checks.
        main.onOptionsItemSelected(clear);
        // Clearing sets every row's recent date to 0, private ones included, but keeps the rows.
        for (VideoItem item : allRows()) assertEquals(0, item.getRecentDate().getTime());
        assertEquals("[]", titles(list));
        assertTrue(history.findViewById(R.id.list_empty).isShown());
    }

    @Test
    public void menuItemsFollowThePage() {
        launch(true, true);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Each expected string below is a visibility mask in this id order; for example, "10011"
        // means gift plus both password items.
        int[] ids = {R.id.action_gift, R.id.action_search, R.id.action_delete,
                R.id.action_change_password, R.id.action_forget_password};
        // An empty ad list gives the state without ads, so the gift item is hidden on every page
        // in the first pass.
        FloatBadgeManager.getInstance().updateAdList(main, new ArrayList<AdItem>()); // no ads
        idle(0);
        // the items above shown per page (3: the private screen); without ads, then with
        String[][] expected = {{"00000", "01000", "00000", "00011"}, {"10000", "01000", "00000", "10011"}};
        for (int pass = 0; pass < 2; pass++) {
            for (int position = 0; position < 4; position++) {
                if (position < 3) page(position);
                else main.updateMenuItems(3, true);
                StringBuilder shown = new StringBuilder();
                for (int id : ids) shown.append(menu.findItem(id).isVisible() ? '1' : '0');
                assertEquals("page " + position, expected[pass][position], shown.toString());
            }
            // An ad with id "101", the same id as Start's seeded list, turns the gift item on for
            // pages 0 and 3.
            AdItem ad = new AdItem();
            ad.setId("101");
            FloatBadgeManager.getInstance().updateAdList(main, Collections.singletonList(ad));
            page(0);
            // Pause and resume lets the activity refresh its menu from the new ad list before the
            // second pass.
            controller.pause().resume();
            idle(0);
        }
    }

    @Test
    public void drawerSharesAppAndOffersPremium() {
        launch(true, true);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with this app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        // Negative first, then positive: each dismisses the dialog, but only the positive one
        // opens the store.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            main.onNavigationItemSelected(drawer.findItem(R.id.nav_vip));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
            idle(0);
            assertFalse(dialog.isShowing());
        }
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.video.player.premium", store.getDataString());
        // Nothing else was started, so the negative button launched nothing; had it done so, its
        // intent would have been read first above.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void interstitialShownAtMostOncePer40Seconds() throws Exception {
        launch(true, true); // its resume loads an ad
        List<Integer> results = new ArrayList<>();
        // Collects each result code the manager reports, in call order.
        AdManager.AdCallback callback = results::add;
        AdManager.showWithListener(main, callback);
        idle(0);
        AdManager.showWithListener(main, callback); // at once: too soon
        // The pacing reads the wall clock, which Robolectric does not move: the last show moves.
        Field last = AdManager.class.getDeclaredField("lastShownTime");
        last.setAccessible(true);
        // lastShownTime is in seconds; 38 seconds ago is still too soon and gives the refused code
        // again.
        last.set(AdManager.instance, System.currentTimeMillis() / 1000 - 38);
        AdManager.showWithListener(main, callback);
        // Exactly 40 seconds ago is enough, so the wait required is at least 40 seconds.
        last.set(AdManager.instance, System.currentTimeMillis() / 1000 - 40);
        AdManager.showWithListener(main, callback);
        idle(0);
        AdManager.instance.interstitial = null; // nothing loaded
        AdManager.showWithListener(main, callback);
        // The 10000 entries are the two shows that went ahead; the 10001 entries are the refusals,
        // too soon twice and then with nothing loaded.
        assertEquals("[10000, 10001, 10001, 10000, 10001]", results.toString());
        // A refusal because nothing was loaded starts a fresh load.
        assertNotNull(AdManager.instance.interstitial); // a new load started
    }

    @SuppressWarnings("removal")
    @Test
    public void backWithNothingLeftShowsExitDialogThatEndsTheApp() {
        launch(true, true);
        assertTrue(back());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage());
        // System.exit would stop the JVM running the tests, so a SecurityManager turns it into an
        // exception and records that it was called.
        SecurityManager previous = System.getSecurityManager();
        final boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() { // stops System.exit
            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
        } catch (RuntimeException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(exited[0]);
        assertTrue(main.isFinishing());
    }
}
