/*
 * Runs VideoPlayerActivity under Robolectric on empty files whose durations are faked through
 * ShadowMediaMetadataRetriever. start saves each entry to the video table, sets the static
 * playlist, and lets MarketLauncher.playVideo build the launch intent from a plain activity. That
 * intent then builds the player, so every test calls start first because the other helpers read
 * player. find walks the media controller's views for a button by its text, or for the first
 * ListView when given null; click taps that view, and touch sends one MotionEvent to the activity.
 * Timed behaviour is reached by moving the main looper's clock.
 */
package com.talrotra.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.MarketLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player, started as the app starts it (playlist + MarketLauncher.playVideo). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Made absolute so each stored path and each DIR + "/" + title metadata key is a full path.
     */
    static final File DIR = new File("target/player-videos").getAbsoluteFile();
    ActivityController<VideoPlayerActivity> controller;
    VideoPlayerActivity player;

    /** Rows v0.mp4.. saved in the video table with these durations; plays index, resuming at resumeAt. */
    List<VideoItem> start(int index, long resumeAt, long... durations) throws Exception {
        DIR.mkdirs();
        // Clears the shared ad manager so each player starts with fresh ad state.
        AdManager.instance = null;
        List<VideoItem> list = new ArrayList<>();
        for (int i = 0; i < durations.length; i++) {
            VideoItem video = new VideoItem();
            video.setPath(DIR.getPath());
            video.setTitle("v" + i + ".mp4");
            // Only the entry being played gets a saved position to resume from; the others start
            // at 0.
            video.setPlayPosition(i == index ? resumeAt : 0);
            new File(DIR, video.getTitle()).createNewFile();
            // The shadow keys metadata by the data source path, so this must be the same string
            // the player opens.
            ShadowMediaMetadataRetriever.addMetadata(DIR + "/" + video.getTitle(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durations[i]));
            DbHelper.saveVideo(RuntimeEnvironment.getApplication(), video);
            list.add(video);
        }
        // A plain activity stands in as the launcher, so the intent playVideo starts can be read
        // back from its shadow.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the player is built, since the player reads the static playlist.
        VideoPlayerActivity.playlist = list;
        MarketLauncher.playVideo(launcher, list.get(index), index);
        controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        player = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The controller's view showing this text (a button), or its playlist panel for null. */
    static View find(View view, String text) {
        // With null, the first ListView found matches; otherwise only a TextView whose text equals
        // the given text exactly.
        if (text == null ? view instanceof ListView
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth first, so the first match wins; if nothing matches, null is returned and click
        // would throw a NullPointerException.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    void click(String text) {
        find(player.mediaController, text).performClick();
    }

    void touch(int action, long time, float x, float y) {
        // Down time and event time are both set to time, so touches sent with close times form
        // taps and swipes; recycle returns the event to the pool once dispatch is done.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        player.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void playsFromSavedPositionAutoNextsAtEndAndSavesHistoryOnLeave() throws Exception {
        // Entry 1 resumes at 4000 of 10000 ms, so 6000 ms remain before it ends.
        List<VideoItem> list = start(1, 4000, 10000, 10000, 0);
        assertTrue(player.videoView.isPlaying());
        assertEquals(4000, player.videoView.getCurrentPosition());
        assertEquals("v1.mp4", ((TextView) find(player.mediaController, "v1.mp4")).getText().toString());

        // At the end the ad flow runs, then the next entry plays from its start.
        ShadowLooper.idleMainLooper(6500, TimeUnit.MILLISECONDS);
        assertEquals(2, player.currentIndex);
        assertEquals(400, player.videoView.getCurrentPosition(), 100);

        click("Back");
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();

        // History as the app reads it (VideoPagesFragment.loadHistory's query).
        List<VideoItem> history = DbUtils.create(player).findAll(Selector.from(VideoItem.class)
                .where("isPrivate", "!=", true).and("recentDate", "!=", new Date(0)).orderBy("recentDate", true));
        // Only v1 and v2 were played; v0 still has date 0 and stays out of history.
        assertEquals(2, history.size());
        for (VideoItem row : history) {
            if (row.getId() == list.get(1).getId()) {
                assertEquals(0, row.getPlayPosition()); // played to its end: from the start next time
            } else {
                assertEquals(list.get(2).getId(), row.getId());
                assertEquals(400, row.getPlayPosition(), 100);
            }
        }
    }

    @Test
    public void nextPreviousAndPlaylistPanelHoldOnePendingAutoNext() throws Exception {
        // Three zero-length entries, so playback ends at once, and only the buttons and the panel
        // move the index.
        start(0, 0, 0, 0, 0);
        click("Next");
        click("Next"); // dropped: one is pending
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.currentIndex);
        assertFalse(player.autoNextPending);
        click("Previous");
        click("Previous");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.currentIndex);
        assertEquals("This is the first video", ShadowToast.getTextOfLatestToast());

        ListView panel = (ListView) find(player.mediaController, null);
        int pressed = player.getResources().getColor(R.color.video_menu_list_pressed);
        // The current entry's row has the pressed colour as its background; other rows get no
        // ColorDrawable.
        assertEquals(pressed, ((ColorDrawable) panel.getAdapter().getView(0, null, panel).getBackground()).getColor());
        View row = panel.getAdapter().getView(2, null, panel);
        assertFalse(row.getBackground() instanceof ColorDrawable);

        row.performClick();
        player.onCompletion(null); // auto-next held while the tapped entry waits for its ad
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(2, player.currentIndex);
        assertFalse(player.autoNextPending);
        click("Next");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is the last video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotFlashesAndReportsSavedOrFailed() throws Exception {
        start(0, 0, 10000);
        String[] toasts = new String[2];
        for (int i = 0; i < 2; i++) {
            // Resetting first makes the latest toast belong to this shot alone.
            ShadowToast.reset();
            if (i == 0) { // paused on a frame; the second shot is taken playing on, where there is none
                click("Pause");
                // getFrameAtTime takes microseconds, so the frame is registered at the millisecond
                // position times 1000.
                ShadowMediaMetadataRetriever.addFrame(DIR + "/v0.mp4", player.videoView.getCurrentPosition() * 1000,
                        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            } else {
                click("Play");
            }
            click("Screenshot");
            // The white flash shows as soon as the shot is taken.
            assertEquals(View.VISIBLE, player.whiteShockView.getVisibility());
            // The loop sleeps in real time between idles, giving work off the main thread time to
            // post its toast; it stops after 5 s.
            for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null
                    && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            toasts[i] = ShadowToast.getTextOfLatestToast();
            // 600 ms is enough for the flash to hide again.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(View.GONE, player.whiteShockView.getVisibility());
        }
        assertTrue(toasts[0], toasts[0].startsWith("Saved to: "));
        File saved = new File(toasts[0].substring("Saved to: ".length()));
        assertTrue(saved.length() > 0);
        // Saving also broadcasts a media scanner request for the saved file.
        Intent scan = shadowOf(player.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // While playing on, no frame is registered at the new position, and the shot reports this
        // failure text.
        assertEquals("Failed: Storage is not enough!", toasts[1]);
    }

    @Test
    public void pickedSubtitleShowsItsTimedLine() throws Exception {
        start(0, 0, 10000);
        File srt = new File(DIR, "v0.srt");
        FileWriter writer = new FileWriter(srt);
        // Cue 1 runs from 0.5 to 2.0 s and cue 2 from 3.0 to 4.0 s.
        writer.write("1\n00:00:00,500 --> 00:00:02,000\nHello there\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n");
        writer.close();
        click("Subtitle");
        ShadowActivity.IntentForResult picker = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(player).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));
        // 700 ms into playback falls inside cue 1.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals("Hello there", player.subtitleView.getText().toString());
        // 2200 ms falls between the cues, so the line is cleared.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("", player.subtitleView.getText().toString());
        // 3200 ms falls inside cue 2.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("Bye", player.subtitleView.getText().toString());
    }

    @Test
    public void lockHidesControlsAndStopsScreenSizeGestures() throws Exception {
        start(0, 0, 10000);
        float x = player.getWindow().getDecorView().getWidth() / 2f, y = player.getWindow().getDecorView().getHeight() / 2f;
        for (int round = 0; round < 2; round++) {
            long t = SystemClock.uptimeMillis();
            // Two taps 100 ms apart at the centre make a double tap.
            touch(MotionEvent.ACTION_DOWN, t, x, y);
            touch(MotionEvent.ACTION_UP, t + 10, x, y);
            touch(MotionEvent.ACTION_DOWN, t + 100, x, y);
            touch(MotionEvent.ACTION_UP, t + 110, x, y);
            shadowOf(Looper.getMainLooper()).idle();
            if (round == 0) { // double tap: fit -> stretch; the control: stretch -> zoom
                assertEquals(2, player.screenSizeMode);
                // The button shows the current mode, "Stretch"; clicking it moves on to zoom, mode
                // 3.
                click("Stretch");
                assertEquals(3, player.screenSizeMode);
                click("Lock");
                assertFalse(find(player.mediaController, "Next").isShown());
                assertFalse(find(player.mediaController, "Subtitle").isShown());
                assertTrue(find(player.mediaController, "Unlock").isShown());
            }
        }
        // The second round's double tap is ignored while locked, so the mode stays 3.
        assertEquals(3, player.screenSizeMode); // ignored while locked
        click("Unlock");
        assertTrue(find(player.mediaController, "Next").isShown());
        // After unlocking, the mode button reads "Zoom", matching mode 3.
        assertTrue(find(player.mediaController, "Zoom").isShown());
    }

    @Test
    public void swipesChangeBrightnessAndVolumeWithTipsHiddenAgain() throws Exception {
        start(0, 0, 10000);
        click("Light");
        assertEquals(View.VISIBLE, player.lightSlideTip.getVisibility());
        click("Sound");
        assertEquals(View.VISIBLE, player.voiceSlideTip.getVisibility());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Both tips hide on their own within 3000 ms.
        assertEquals(View.GONE, player.lightSlideTip.getVisibility());
        assertEquals(View.GONE, player.voiceSlideTip.getVisibility());

        // 102 of 255 is a brightness of 0.4.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        AudioManager audio = (AudioManager) player.getSystemService(Activity.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int w = player.getWindow().getDecorView().getWidth(), h = player.getWindow().getDecorView().getHeight();
        long t = SystemClock.uptimeMillis();
        // Swiping up a quarter of the height on the left half adds 0.25: 0.4 + 0.25 = 0.65, shown
        // as 65%.
        touch(MotionEvent.ACTION_DOWN, t, w / 4f, h * 0.75f); // left half, a quarter of the height up
        touch(MotionEvent.ACTION_MOVE, t + 50, w / 4f, h * 0.5f);
        touch(MotionEvent.ACTION_UP, t + 60, w / 4f, h * 0.5f);
        assertEquals(0.65f, player.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("Brightness: 65%", player.volumeBrightnessPanel.getText().toString());
        assertEquals(View.VISIBLE, player.volumeBrightnessPanel.getVisibility());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The panel hides again within 1000 ms.
        assertEquals(View.GONE, player.volumeBrightnessPanel.getVisibility());

        t = SystemClock.uptimeMillis();
        // Swiping up a fifth of the height on the right half adds a fifth of the range: 5 + 0.2 ×
        // 15 = 8, and 8 of 15 shows as 53%.
        touch(MotionEvent.ACTION_DOWN, t, w * 0.75f, h * 0.7f); // right half, a fifth up
        touch(MotionEvent.ACTION_MOVE, t + 50, w * 0.75f, h * 0.5f);
        touch(MotionEvent.ACTION_UP, t + 60, w * 0.75f, h * 0.5f);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume: 53%", player.volumeBrightnessPanel.getText().toString());
        assertEquals(View.VISIBLE, player.volumeBrightnessPanel.getVisibility());
    }

    @Test
    public void adOverlayShowsOnPlayOnceAnAdLoadedAndHidesOnPauseOrTap() throws Exception {
        start(0, 0, 10000);
        assertTrue(player.adLoaded); // the overlay's ad has loaded
        for (int i = 0; i < 2; i++) {
            // play shows it about 4 times in 5
            for (int n = 0; n < 60 && player.adContainer.getVisibility() != View.VISIBLE; n++) {
                click("Pause");
                click("Play");
            }
            assertEquals(View.VISIBLE, player.adContainer.getVisibility());
            // The first round hides the overlay by tapping it, the second by pausing.
            if (i == 0) player.adContainer.performClick();
            else click("Pause");
            assertEquals(View.GONE, player.adContainer.getVisibility());
        }
    }
}
