/*
 * Drives the app from launch to its main screen and prints what it shows instead of asserting
 * anything. It plants one empty video file on disk and seeds the ad SDK's cached list in shared
 * preferences. Next it lets the splash's timer fire, builds the main activity from the intent the
 * splash started, and waits for the video scan to end. Finally it prints the toolbar title, the
 * visible menu items and the rows of each tab. printRows finds the ListViews inside a page, and
 * texts flattens one row's TextViews into a single " | "-joined line, so the output follows the
 * layout's child order.
 */
package com.talrotra.videoplayer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.activity.H5View;
import com.talrotra.videoplayer.activity.MainActivity;
import com.talrotra.videoplayer.fragments.VideoPagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the launcher H5View, its 2600 ms splash, then the
 * MainActivity it opens, and prints what that screen shows. Run by the README's start command.
 * The device's storage holds one video, in a folder of its own under /var/tmp, where the app's
 * scan of "/" reaches it wherever the checkout lies (the scan skips "/tmp").
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // createTempDirectory adds a random suffix to the prefix, so each run gets its own folder
        // and runs never find each other's files.
        File base = Files.createTempDirectory(Paths.get("/var/tmp"), "start-videos").toFile();
        File videos = new File(base, "Movies"), sample = new File(videos, "sample.mp4");
        // The folder must exist before createNewFile, which throws an IOException when the parent
        // directory is absent.
        videos.mkdirs();
        // An empty file is enough here; the scan only needs a file with a video name to exist.
        sample.createNewFile();
        base.deleteOnExit(); // removed at exit, the file first
        videos.deleteOnExit();
        sample.deleteOnExit();
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage before the activity is built means MainActivity has no permission
        // request to make, so its scan can start without a result callback.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The ad server is not rebuilt: the SDK falls back to its cached list, seeded here.
        app.getSharedPreferences("MbappSmartSystem", 0).edit().putString("smartlist",
                "<plist tj=\"http://localhost/tj\"><a id=\"101\" jump=\"1\" name=\"Web App\" desc=\"Opens inside\""
                + " pic=\"http://localhost/a1.png\" url=\"http://localhost/a1.html\" package=\"com.example.webapp\""
                + " ptype=\"111\" version=\"3\"/></plist>").commit();
        // setup() runs create, start and resume, which is where the splash schedules its delayed
        // switch to the main screen.
        H5View splash = Robolectric.buildActivity(H5View.class).setup().get();
        // Moves the looper's clock 2600 ms so the delayed switch runs; MainScreensTest shows that
        // 2599 ms is one short.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        // This is null if the timer has not fired, and the next line would then throw a
        // NullPointerException on getComponent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", opened " + next.getComponent().getClassName());

        // Building MainActivity from the splash's own intent keeps whatever extras the splash put
        // on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        VideoPagesFragment pages = (VideoPagesFragment) main.getSupportFragmentManager().findFragmentByTag("VIDEO");
        // The scan runs on its own thread, so the loop sleeps in real time and then runs the UI
        // work the scan posted; after ten minutes it stops waiting without failing.
        long end = System.currentTimeMillis() + 600000;
        do {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } while (pages.isScanning() && System.currentTimeMillis() < end);

        System.out.println("toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu holds the items of every page, and which ones are visible depends on
        // the current page, so only those are printed.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) System.out.println("menu item: " + menu.getItem(i).getTitle());
        }
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selecting the page and idling lets the pager create the fragment's view; getView()
            // is still null otherwise, and printRows then prints nothing.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("tab " + tabs.getTabAt(i).getText() + ":");
            printRows(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView());
        }
    }

    /**
     * Depth-first walk that stops at each ListView rather than going inside it. Rows are built
     * fresh with getView(i, null, list), so every adapter row is printed, including ones off
     * screen. A hidden list, or one with no adapter, is skipped entirely.
     */
    private static void printRows(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getAdapter().getView(i, null, list), row);
                System.out.println("  " + row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Empty TextViews are skipped, so no empty pieces appear, and " | " goes only before the
        // second and later pieces: texts "sample.mp4", "" and "1 Video" give "sample.mp4 | 1
        // Video".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
