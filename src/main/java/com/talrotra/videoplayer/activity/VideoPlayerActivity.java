/*
 * Plays videos from the static playlist in a Vitamio VideoView. onCreate wires the views, the
 * gesture, controller and ad listeners, then builds a one-item playlist when no index extra came
 * in and calls playIndex. playIndex saves the leaving entry's history, loads the new entry's saved
 * position into savedPosition and sets the video path; onPause records position and playing state,
 * and onResume restarts from them. Playback end goes through scheduleAutoNext, touches reach the
 * activity through GestureListener, and the controls and tips schedule delayed messages 1, 2 and 3
 * on controlsHandler.
 */
package com.talrotra.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.FileNameUtil;
import com.talrotra.videoplayer.db.MarketLauncher;
import com.talrotra.videoplayer.fragments.SdCardFragment;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Plays entry "index" of playlist (set by the caller), or the single file or URL given as "path"
 * and "title". Leaving a video saves its play position and recent date (History) for rows of the
 * video table.
 */
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {

    /**
     * Static and shared between screens; onCreate replaces it with a new one-item list whenever
     * the intent has no index extra.
     */
    public static List<VideoItem> playlist;

    boolean adLoaded = false; // play may show the ad overlay
    boolean autoNextPending = false;
    boolean wasPaused = false;       // playing when the activity was left
    /**
     * While true, GestureListener ignores double taps and swipes; single taps still show or hide
     * the controls.
     */
    boolean locked = false;
    View adContainer;
    MediaController mediaController;
    View lightSlideTip;
    View voiceSlideTip;
    TextView volumeBrightnessPanel;
    View whiteShockView;
    TextView subtitleView;
    VideoView videoView;
    /**
     * Cleared for each new video in playIndex and set only when the picker returns a path.
     */
    String subtitlePath = "";
    /**
     * Stays null when there is no public pictures directory.
     */
    String screenshotDir;
    Handler uiHandler;
    /**
     * -1 means there is no saved position; playIndex sets it from the entry's playPosition and
     * onPause from the current position.
     */
    long savedPosition = -1;
    /**
     * -1 until the first playIndex; saveHistory, refreshController and shareVideo do nothing while
     * it is negative.
     */
    int currentIndex = -1;
    /**
     * Starts in mode 1, fit, and advances through the four modes on each double tap.
     */
    int screenSizeMode = 1;

    private ControlsHandler controlsHandler;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    private InterstitialAd overlayAd;
    /**
     * Captured once per touch in beginSlide, so each scroll step sets a level from the swipe's
     * total distance instead of adding to the last step.
     */
    private float slideStartBrightness;
    private int slideStartVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        subtitleView = (TextView) findViewById(R.id.subtitle_view);
        lightSlideTip = findViewById(R.id.light_slide_tip);
        voiceSlideTip = findViewById(R.id.voice_slide_tip);
        volumeBrightnessPanel = (TextView) findViewById(R.id.volume_brightness_panel);
        adContainer = findViewById(R.id.ad_container);
        mediaController = (MediaController) findViewById(R.id.media_controller);
        whiteShockView = findViewById(R.id.white_shock_view);

        uiHandler = new SaveResultHandler(this);
        controlsHandler = new ControlsHandler(this);
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // This call can return null, and then screenshotDir is left unset.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (pictures != null) {
            screenshotDir = new File(pictures, "Screenshots").getAbsolutePath();
        }

        adContainer.setOnClickListener(new AdOverlayClickListener(this));
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnTimedTextListener(new TimedTextListener(this));
        videoView.setOnCompletionListener(this);
        mediaController.setMediaPlayer(videoView);
        mediaController.setOnCmdListener(new ControllerCommandListener(this));

        // The interstitial starts loading as the screen opens; AdLoadedListener receives its load
        // events.
        overlayAd = new InterstitialAd(this);
        overlayAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        overlayAd.setAdListener(new AdLoadedListener(this));
        overlayAd.loadAd(new AdRequest.Builder().build());

        Intent intent = getIntent();
        if (!intent.hasExtra("index")) {
            // A single file or stream URL: a one-item playlist whose item has no row (id 0).
            VideoItem video = new VideoItem();
            video.setPath(intent.getStringExtra("path"));
            video.setTitle(intent.getStringExtra("title"));
            playlist = new ArrayList<>();
            playlist.add(video);
        }
        // Without an index extra, the default 0 picks the single item just added; with one, the
        // index must lie inside the caller's playlist, or playIndex returns without loading
        // anything.
        playIndex(intent.getIntExtra("index", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only playback that was running at onPause is resumed; a video the user had paused stays
        // paused.
        if (wasPaused) {
            uiHandler.post(new SeekRunnable(this));
            videoView.start();
            wasPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both reads must come before pause(): isPlaying is false afterwards, so wasPaused would
        // never be set.
        savedPosition = videoView.getCurrentPosition();
        wasPaused = videoView.isPlaying();
        videoView.pause();
        saveHistory(savedPosition);
    }

    /** Saves the current entry's play position and recent date, which puts it in History. */
    private void saveHistory(long position) {
        // Before any entry has been played there is nothing to save.
        if (currentIndex < 0) return;
        VideoItem video = playlist.get(currentIndex);
        // A one-off file or stream URL is not a row of the video table.
        if (video.getId() == 0) return;
        // Example: with duration 120000 and position 120000 the saved position is 0, while
        // position 60000 saves as 60000; a duration of 0 or less keeps the position as it is.
        long duration = videoView.getDuration();
        // A video played to its end starts from the beginning next time.
        video.setPlayPosition(duration > 0 && position >= duration ? 0 : position);
        video.setRecentDate(new Date(System.currentTimeMillis()));
        // saveOrUpdate finds the row by its id and updates it.
        DbHelper.saveVideo(this, video);
    }

    void playIndex(int index) {
        // A null playlist or an out-of-range index leaves the current video playing untouched.
        if (playlist == null || index < 0 || index >= playlist.size()) return;
        // The leaving entry is saved first; on the first call currentIndex is still -1, so
        // saveHistory returns at once.
        saveHistory(videoView.getCurrentPosition());
        currentIndex = index;
        VideoItem video = playlist.get(index);
        // A stored position of 0 becomes -1, the same as having no saved position.
        savedPosition = video.getPlayPosition() > 0 ? video.getPlayPosition() : -1;
        subtitlePath = "";
        // Rows of the video table keep the folder in path and the file name in title; a one-off
        // item keeps the whole path or URL in path.
        videoView.setVideoPath(video.getId() != 0 ? video.getPath() + "/" + video.getTitle() : video.getPath());
    }

    void playNext() {
        // There is no wrap-around: past the last entry only a toast appears.
        if (currentIndex + 1 < playlist.size()) {
            playIndex(currentIndex + 1);
        } else {
            Toast.makeText(this, "This is the last video", Toast.LENGTH_SHORT).show();
        }
    }

    void playPrevious() {
        if (currentIndex > 0) {
            playIndex(currentIndex - 1);
        } else {
            Toast.makeText(this, "This is the first video", Toast.LENGTH_SHORT).show();
        }
    }

    /** Next video after the ad flow; a request while one is pending is dropped. */
    void scheduleAutoNext() {
        if (autoNextPending) return;
        autoNextPending = true;
        uiHandler.post(new AdShowRunnable(this));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of playback goes through scheduleAutoNext rather than straight to playNext.
        scheduleAutoNext();
    }

    /** Called once the video is prepared: play, seek to the saved position, show the controls. */
    void startVideo() {
        videoView.start();
        uiHandler.post(new SeekPendingRunnable(this));
        showController();
    }

    void showController() {
        mediaController.show();
        // Removing the pending message 1 before sending a new one restarts the 5-second delay, so
        // repeated taps push it back instead of queueing several.
        controlsHandler.removeMessages(1);
        controlsHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /** Brings the controls up to date: title, screen-size mode and the playlist panel. */
    void refreshController() {
        if (currentIndex >= 0) {
            String title = playlist.get(currentIndex).getTitle();
            // A private entry's title is its hidden name, so ".a.mp4#vvuu#" is shown as "a.mp4";
            // for a normal title getOriginalName returns "" and the title is shown unchanged.
            String original = FileNameUtil.getOriginalName(title);
            mediaController.setFileName(original.equals("") ? title : original);
        }
        mediaController.setScreenSizeImage(screenSizeMode);
        uiHandler.post(new VideoListRunnable(this));
    }

    /** 0 original size, 1 fit, 2 stretch, 3 zoom. */
    void setScreenSizeMode(int mode) {
        screenSizeMode = mode;
        videoView.setVideoLayout(mode);
    }

    void takeScreenshot() {
        whiteShockView.setVisibility(View.VISIBLE);
        // The white view fades from opaque to clear over 500 ms, and HideAnimationListener
        // receives the animation's events.
        AlphaAnimation flash = new AlphaAnimation(1f, 0f);
        flash.setDuration(500);
        flash.setAnimationListener(new HideAnimationListener(this));
        whiteShockView.startAnimation(flash);
        // The frame is grabbed on the UI thread, and SaveBitmapRunnable writes it on a new thread,
        // off the UI thread.
        new Thread(new SaveBitmapRunnable(this, videoView.getCurrentFrame())).start();
    }

    void toggleLock() {
        locked = !locked;
        mediaController.setLocked(locked);
    }

    void shareVideo() {
        if (currentIndex < 0) return;
        VideoItem video = playlist.get(currentIndex);
        // Example: a one-off "/sdcard/a.mp4" becomes folder "/sdcard" and title "a.mp4", which
        // MarketLauncher.shareVideo joins back into one file; a new item is built, so the playlist
        // entry is not changed.
        if (video.getId() == 0) {
            // A one-off item keeps the whole path in path: share it as its folder and name.
            File file = new File(video.getPath());
            video = new VideoItem();
            video.setPath(file.getParent());
            video.setTitle(file.getName());
        }
        MarketLauncher.shareVideo(this, video);
    }

    void pickSubtitle() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = SdCardFragment.pickedPath(this, data.getData());
            // A null result leaves the current subtitle as it was.
            if (path != null) {
                subtitlePath = path;
                videoView.addTimedTextSource(subtitlePath);
                videoView.setTimedTextShown(true);
            }
        }
    }

    void showBrightnessTip() {
        lightSlideTip.setVisibility(View.VISIBLE);
        // Both tips share message 2, so showing either one restarts the same 3-second delay.
        controlsHandler.removeMessages(2);
        controlsHandler.sendEmptyMessageDelayed(2, 3000);
    }

    void showVolumeTip() {
        voiceSlideTip.setVisibility(View.VISIBLE);
        controlsHandler.removeMessages(2);
        controlsHandler.sendEmptyMessageDelayed(2, 3000);
    }

    /** Brightness and volume at the start of a swipe. */
    void beginSlide() {
        slideStartBrightness = getWindow().getAttributes().screenBrightness;
        // A negative window brightness means the window follows the system setting; the system
        // value 0 to 255 (128 when it can't be read) is scaled to 0 to 1, so 128 gives about 0.50.
        if (slideStartBrightness < 0) {
            slideStartBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        slideStartVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** percent: the swipe's upward distance as a share of the screen height. */
    void slideBrightness(float percent) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The level is clamped to 0.01 through 1. Example: a start of 0.5 plus 0.3 gives 0.8,
        // shown as 80%, and 0.5 plus 0.7 clamps to 1, shown as 100%.
        params.screenBrightness = Math.min(1f, Math.max(0.01f, slideStartBrightness + percent));
        getWindow().setAttributes(params);
        showPanel("Brightness: " + Math.round(params.screenBrightness * 100) + "%");
    }

    void slideVolume(float percent) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: with max 15, a start of 5 and percent 0.4, 5 + round(6.0) = 11, shown as 11 *
        // 100 / 15 = 73%; a downward swipe clamps at 0.
        int volume = Math.min(max, Math.max(0, slideStartVolume + Math.round(percent * max)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The max > 0 check avoids dividing by zero.
        showPanel("Volume: " + (max > 0 ? volume * 100 / max : 0) + "%");
    }

    private void showPanel(String text) {
        volumeBrightnessPanel.setText(text);
        volumeBrightnessPanel.setVisibility(View.VISIBLE);
        // Restarts the panel's 1-second message 3 on each change, so a long swipe keeps the panel
        // on screen.
        controlsHandler.removeMessages(3);
        controlsHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Taps on the video: single tap shows or hides the controls, double tap moves to the next
     * screen-size mode, a vertical swipe changes brightness (left half) or volume (right half).
     */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener {

        final VideoPlayerActivity activity;

        GestureListener(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report scrolls and taps for
            // this touch; each touch-down also records fresh start values for a swipe.
            activity.beginSlide();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (activity.mediaController.isShowing()) {
                activity.mediaController.hide();
            } else {
                activity.showController();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning false while locked leaves the mode unchanged.
            if (activity.locked) return false;
            // (mode + 1) % 4 steps 0, 1, 2, 3 and then back to 0.
            activity.setScreenSizeMode((activity.screenSizeMode + 1) % 4);
            activity.uiHandler.post(new ScreenSizeRunnable(this));
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            View screen = activity.getWindow().getDecorView();
            // The swipe is skipped when the vertical move is smaller than the horizontal one, and
            // also when the height is 0, which the next line divides by.
            if (activity.locked || e1 == null || screen.getHeight() == 0
                    || Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX())) {
                return false;
            }
            // Measured from the gesture's start, with upward positive. Example: a 480 px upward
            // swipe on a 1920 px screen gives 0.25.
            float percent = (e1.getY() - e2.getY()) / screen.getHeight();
            // The side is chosen by where the swipe began, not where the finger is now.
            if (e1.getX() < screen.getWidth() / 2) {
                activity.slideBrightness(percent);
            } else {
                activity.slideVolume(percent);
            }
            return true;
        }
    }
}
