/*
 * Drives MainActivity under Robolectric through the video row menu, the private-video pattern
 * lock, the SD card browser and network streams, checking files on disk, database rows, stored
 * preferences and started intents. start seeds empty video files and matching database rows before
 * it builds the activity, and the other helpers read the main it sets. Input is given as a user
 * would give it: popup menu clicks, dialog buttons and touch events over the pattern grid. Each is
 * followed by idle, so posted work has run before the assertions.
 */
package com.talrotra.videoplayer.fragments;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.DocumentsContract;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.activity.*;
import com.talrotra.videoplayer.bean.*;
import com.talrotra.videoplayer.db.*;
import com.talrotra.videoplayer.widget.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.sql.Date;
import java.util.*;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Through MainActivity: the video row menu, private videos, the SD card browser, streams. */
@RunWith(RobolectricTestRunner.class)
public class ListsPrivateTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Video files go in Movies under the emulated external storage, and that folder's path is also
     * the path stored with each seeded row.
     */
    File root = Environment.getExternalStorageDirectory(), dir = new File(root, "Movies");
    MainActivity main;

    /**
     * Call this first in each test. Files and rows are written before MainActivity is built, so
     * its lists load them, and the other helpers read main, which is null until this runs.
     */
    void start(boolean hidden, String... titles) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MarketLauncher.putBoolean(app, "initialed", true); // no scan: rows stored as the scan stores them
        dir.mkdirs();
        for (String t : titles) {
            new File(dir, t).createNewFile();
            VideoItem v = new VideoItem();
            v.setPath(dir.getPath());
            v.setTitle(t);
            // A nonzero position, so the Replay tests can see it reset to 0.
            v.setPlayPosition(5000);
            v.setPrivate(hidden);
            DbHelper.saveVideo(app, v);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Runs every task posted to the main looper, so posted UI work finishes before the next
     * assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T> T open(int navId, String tag) {
        // Draining the looper lets the fragment transaction commit before the lookup by tag. The
        // cast to T is unchecked, so a wrong type fails where the result is assigned.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    HistoryFragment videosPage() {
        // The videos screen is a pager in the VIDEO fragment, and its page at position 1 is the
        // HistoryFragment that lists stored videos.
        return (HistoryFragment) ((VideoPagesFragment) main.getSupportFragmentManager().findFragmentByTag("VIDEO")).pagerAdapter.getItem(1);
    }

    /**
     * Depth-first search for the first view of the given type whose text equals text, or of that
     * type at all when text is null; it gives null when nothing matches. When a text is given, the
     * type must be a TextView.
     */
    static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), type, text);
            if (r != null) return r;
        }
        return null;
    }

    /** Taps the more button of the row showing title, then the popup's item. */
    void menu(ListView list, String title, String item) {
        // Only rows laid out as child views are searched, so the title must be on screen. Each
        // such row that shows it gets its more button clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), TextView.class, title) != null) list.getChildAt(i).findViewById(R.id.more_btn).performClick();
        }
        idle();
        // The popup is taken to be the newest window, so it must be the last one opened. An item
        // title that matches no entry clicks nothing.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        ListView popup = (ListView) find(windows.get(windows.size() - 1), ListView.class, null);
        for (int i = 0; i < popup.getCount(); i++) {
            if (item.equals(((MenuItem) popup.getItemAtPosition(i)).getTitle().toString())) popup.performItemClick(null, i, i);
        }
        idle();
    }

    /** Types text (if any) into the open dialog and taps its "yes" button. */
    static void yes(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        // The confirming action sits on the dialog's negative button, so that is the one clicked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * Each title is followed by a space, so titles a and b give "a b " and an empty list gives an
     * empty string.
     */
    static String titles(List<VideoItem> videos) {
        String s = "";
        for (VideoItem v : videos) s += v.getTitle() + " ";
        return s;
    }

    /**
     * Robolectric hands out started activities in order and removes each one it returns, so call
     * this once per start, in the same order.
     */
    Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    void shows(int id, TextView view) {
        assertEquals(main.getString(id), view.getText().toString());
    }

    @Test
    public void videoRowMenu() throws Exception {
        start(false, "a.mp4", "b.mp4", "c.mp4");
        HistoryFragment page = videosPage();
        ListView list = (ListView) page.getView().findViewById(R.id.recent_list);
        // Replay plays row 0 with the page's own list as the shared playlist and resets that row's
        // stored position from 5000 to 0.
        menu(list, "a.mp4", "Replay");
        Intent play = started();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("index", -1));
        assertSame(page.items, VideoPlayerActivity.playlist);
        assertEquals(0, page.items.get(0).getPlayPosition());

        // Renames a.mp4 in turn to an empty name, its own name, b (b.mp4 already exists) and clip.
        // Only clip moves the file, keeping .mp4, and the refusal for b leaves the file-exists
        // toast as the latest one.
        for (String name : new String[]{"", "a", "b", "clip"}) {
            menu(list, "a.mp4", "Rename");
            yes(name);
            assertEquals(name.equals("clip"), !new File(dir, "a.mp4").exists());
        }
        assertEquals(main.getString(R.string.file_rename_exists), ShadowToast.getTextOfLatestToast());
        assertEquals("b.mp4 c.mp4 clip.mp4 ", titles(page.items));

        menu(list, "c.mp4", "Share");
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(dir, "c.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Hide renames the file on disk to its hidden form. Delete asks first, and yes(null)
        // confirms.
        menu(list, "b.mp4", "Hide");
        assertTrue(new File(dir, ".b.mp4#vvuu#").exists());
        menu(list, "c.mp4", "Delete");
        yes(null);
        assertFalse(new File(dir, "c.mp4").exists());
        assertEquals("clip.mp4 ", titles(page.items));
        // With no pattern stored, the first drawing sets one and the second confirms it. The
        // private list then holds b under its hidden name.
        PatternLockFragment lock = open(R.id.nav_private, "PRIVATE");
        draw(lock.patternView, 0, 1, 2);
        draw(lock.patternView, 0, 1, 2);
        assertEquals(".b.mp4#vvuu# ", titles(lock.videoItems));
    }

    /** Drags a finger over the cells (row * 3 + column) of the view's 3x3 grid. */
    static void draw(PatternView view, int... cells) {
        for (int i = 0; i < cells.length; i++) {
            // A down at the first cell, an up at the last and moves in between, with event time i.
            // Cell c is column c % 3 and row c / 3, so cell 7 is column 1, row 2.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, at(view, cells[i] % 3, true), at(view, cells[i] / 3, false), 0));
        }
        idle();
    }

    static float at(PatternView view, int index, boolean x) {
        // The grid is a square of side min(width, height), centred in the view, and each cell is a
        // third of it. For a 300x400 view the cell is 100 and the vertical offset is (400 - 300) /
        // 2 = 50, so row 2 centres at 50 + 250 = 300.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        return ((x ? view.getWidth() : view.getHeight()) - size * 3) / 2 + size * (index + 0.5f);
    }

    /** The colour drawn at the centre of a cell. */
    static int dot(PatternView view, int cell) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) at(view, cell % 3, true), (int) at(view, cell / 3, false));
    }

    String pattern() {
        // The saved pattern holds the cell numbers in drawing order, so cells 0, 3, 6, 7 give
        // "0367". It is empty while no pattern is saved.
        return MarketLauncher.getPreference(app, "zgz_hide_video_password", "");
    }

    @Test
    public void privateVideos() throws Exception {
        start(true, ".p.mp4#vvuu#", ".q.mp4#vvuu#", ".r.mp4#vvuu#");
        PatternLockFragment lock = open(R.id.nav_private, "PRIVATE");
        shows(R.string.set_a_pattern, lock.titleText);
        draw(lock.patternView, 0, 3, 6, 7);
        shows(R.string.confirm_pattern, lock.messageText);
        draw(lock.patternView, 0, 3, 6, 7);
        assertEquals("0367", pattern());
        lock = open(R.id.nav_private, "PRIVATE");
        shows(R.string.enter_password, lock.titleText);
        draw(lock.patternView, 0, 3, 6, 7);
        ShadowLooper.idleMainLooper(400, MILLISECONDS); // the pattern area zooms away
        assertEquals(View.GONE, lock.passwordArea.getVisibility());
        ListView list = lock.videoList;

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, started().getIntExtra("index", -1));
        assertSame(lock.videoItems, VideoPlayerActivity.playlist);
        // Rows show the original name, p.mp4, rather than the stored hidden title, so menus are
        // found by that name.
        menu(list, "p.mp4", "Replay");
        assertEquals(0, started().getIntExtra("index", -1));
        assertEquals(0, lock.videoItems.get(0).getPlayPosition());
        // A renamed private video stays hidden, keeping its hidden form on disk.
        menu(list, "p.mp4", "Rename");
        yes("s");
        assertTrue(new File(dir, ".s.mp4#vvuu#").exists());
        menu(list, "q.mp4", "Unhide");
        assertTrue(new File(dir, "q.mp4").exists());
        assertEquals("q.mp4 ", titles(videosPage().items));
        menu(list, "r.mp4", "Delete");
        yes(null);
        assertFalse(new File(dir, ".r.mp4#vvuu#").exists());
        assertEquals(".s.mp4#vvuu# ", titles(lock.videoItems));
    }

    @Test
    public void patternBranches() throws Exception { // reset, wrong then cleared, change, forget
        start(true);
        PatternLockFragment lock = open(R.id.nav_private, "PRIVATE");
        PatternView view = lock.patternView;
        draw(view, 0, 1, 2);
        lock.resetButton.performClick();
        shows(R.string.set_pattern, lock.messageText);
        draw(view, 3, 4, 5);
        // After reset, 345 waits for confirmation, so a different drawing, 012, is refused.
        draw(view, 0, 1, 2);
        shows(R.string.wrong_pattern, lock.messageText);
        // Cell 1 lay on the refused path. Its colour while the error shows differs from its colour
        // after 2000 ms, when the path is cleared.
        assertEquals(0xFFFF5252, dot(view, 1));
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertEquals(0xFF9E9E9E, dot(view, 1));
        // The refusal kept 345 pending, so drawing it again confirms and saves it.
        draw(view, 3, 4, 5);
        assertEquals("345", pattern());

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Change password asks for the old pattern first. 678 is refused and 345 accepted, then
        // two drawings set and confirm the new one.
        main.onOptionsItemSelected(menu.findItem(R.id.action_change_password));
        shows(R.string.enter_old_password, lock.titleText);
        draw(view, 6, 7, 8);
        shows(R.string.wrong_pattern, lock.messageText);
        draw(view, 3, 4, 5);
        draw(view, 6, 8); // 7 lies on the way, so it joins
        draw(view, 6, 7, 8);
        assertEquals("678", pattern());

        main.onOptionsItemSelected(menu.findItem(R.id.action_forget_password));
        idle();
        assertNotNull(find(main.getWindow().getDecorView(), TextView.class, "Please reinstall this app to reset password."));
    }

    static String names(SdCardFragment sd) {
        String s = "";
        for (FileItem e : sd.entries) s += e.getPath() + "|";
        return s;
    }

    void tap(SdCardFragment sd, String name) {
        for (int i = 0; i < sd.entries.size(); i++) {
            if (sd.entries.get(i).getPath().equals(name)) sd.fileList.performItemClick(null, i, i);
        }
        idle();
    }

    void pickAndPlay(Uri uri, String path) {
        // Takes the last picker start and checks that it wraps ACTION_GET_CONTENT. It then answers
        // with uri as the chosen file and expects the player to get that file's full path.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(new File(dir, path).getPath(), started().getStringExtra("path"));
    }

    @Test
    public void sdCardBrowser() throws Exception {
        for (String name : new String[]{"Sub", "Empty"}) new File(dir, name).mkdirs();
        for (String name : new String[]{"m.mp4", ".hidden.mp4", "notes.txt", "Sub/s.mkv", "Empty/e.txt", "../top.avi"}) {
            new File(dir, name).createNewFile();
        }
        start(false);
        SdCardFragment sd = open(R.id.nav_sdcard, "SDCARD");
        // The host has no /mnt/sdcard, so no storage root survives refreshStorageList: give it one.
        for (String field : new String[]{"storagePaths", "storageNames"}) {
            java.lang.reflect.Field f = SdCardFragment.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(sd, new ArrayList<>(Arrays.asList(field.equals("storagePaths") ? root.getPath() : "Internal Storage")));
        }
        sd.loadDirectory("");
        assertEquals("Internal Storage|Open file from ..|", names(sd));
        tap(sd, "Internal Storage");
        assertEquals("..|Movies|top.avi|", names(sd));
        // Inside Movies only m.mp4 and Sub follow "..". The hidden-name video, notes.txt and
        // Empty, which holds only a text file, are left out.
        tap(sd, "Movies");
        assertEquals("..|m.mp4|Sub|", names(sd));
        tap(sd, "m.mp4");
        Intent play = started();
        assertEquals(new File(dir, "m.mp4").getPath(), play.getStringExtra("path"));
        assertEquals("m.mp4", play.getStringExtra("title"));

        sd.getView().findViewById(R.id.open_btn).performClick();
        pickAndPlay(Uri.fromFile(new File(dir, "Sub/s.mkv")), "Sub/s.mkv");
        tap(sd, "..");
        assertEquals("..|Movies|top.avi|", names(sd));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back); // Back walks up first
        assertEquals("Internal Storage|Open file from ..|", names(sd));
        sd.loadDirectory("/"); // ".." at "/" has no parent: it ends at the root list, as Back does
        tap(sd, "..");
        assertEquals("Internal Storage|Open file from ..|", names(sd));
        ProviderInfo docs = new ProviderInfo(); // the external storage documents provider
        docs.authority = "com.android.externalstorage.documents";
        docs.packageName = docs.name = "docs";
        // DocumentsContract counts a URI as a document URI only when its authority belongs to a
        // provider registered with the documents interface. With one registered, the id
        // primary:Movies/m.mp4 resolves to m.mp4 under the storage root.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(docs);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName("docs", "docs"),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        tap(sd, "Open file from ..");
        pickAndPlay(DocumentsContract.buildDocumentUri(docs.authority, "primary:Movies/m.mp4"), "m.mp4");
        docs.authority = "com.android.providers.downloads.documents"; // a non-numeric id: nothing opens
        shadowOf(app.getPackageManager()).addOrUpdateProvider(docs);
        tap(sd, "Open file from ..");
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(docs.authority, "raw:" + new File(dir, "m.mp4"))));
        assertEquals(Intent.ACTION_CHOOSER, started().getAction()); // the picker is the last start: no player
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back); // nothing left to walk up: the screen goes
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SDCARD"));
        assertEquals(main.getString(R.string.main_title), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void networkStream() throws Exception {
        // An older stream, dated 1000 ms after the epoch and saved before start, so the new one
        // comes first in both the stored list and the screen list.
        StreamItem old = new StreamItem();
        old.setPath("http://localhost/old");
        old.setModifyDate(new Date(1000));
        DbHelper.saveStream(app, old);
        start(false);
        StreamFragment stream = open(R.id.nav_stream, "STREAM");
        stream.urlInput.setText("http://localhost/new");
        stream.getView().findViewById(R.id.play_btn).performClick();
        assertEquals("http://localhost/new", started().getStringExtra("path"));
        StreamItem saved = DbHelper.getStreams(app).get(0);
        assertEquals("http://localhost/new", saved.getPath());
        ListView list = (ListView) stream.getView().findViewById(R.id.stream_list);
        idle();
        assertNotNull(find(list.getChildAt(0), TextView.class, "http://localhost/new"));
        assertNotNull(find(list.getChildAt(0), TextView.class, saved.getModifyDate().toString()));

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(old.getPath(), started().getStringExtra("path"));
        // Removing the first row deletes the new stream, leaving one stored, with the old stream
        // first in the adapter.
        list.getChildAt(0).findViewById(R.id.remove_btn).performClick();
        assertEquals(1, DbHelper.getStreams(app).size());
        assertEquals(old.getPath(), ((StreamItem) list.getAdapter().getItem(0)).getPath());
    }
}
