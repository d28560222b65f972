/*
 * Stand-in for the Vitamio media player: io.vov.vitamio.MediaPlayer. There is no decoder here: the
 * source's duration, video size and frames are read with android.media.MediaMetadataRetriever
 * (0 when unknown), and the position is a clock (SystemClock.uptimeMillis) times the playback
 * speed while playing, kept at the duration once reached.
 */
package io.vov.vitamio;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import java.util.HashMap;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnTimedTextListener {
        void onTimedText(String text);

        void onTimedTextUpdate(byte[] pixels, int width, int height);
    }

    private String path;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long position;
    private long startedAt = -1; // uptime when playing began, -1 while paused
    private float speed = 1.0f;

    /** Opens a file path or a URL ("scheme://...") and reads what the retriever can tell of it. */
    public void setDataSource(String path) {
        this.path = path;
        position = 0;
        startedAt = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            open(retriever);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            duration = 0;
            videoWidth = 0;
            videoHeight = 0;
        } finally {
            release(retriever);
        }
    }

    public void setPlaybackSpeed(float speed) {
        position = getCurrentPosition();
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void start() {
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public void seekTo(long msec) {
        position = duration > 0 ? Math.min(Math.max(msec, 0), duration) : Math.max(msec, 0);
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        long now = position;
        if (startedAt >= 0) now += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    /** The duration in ms, 0 when it could not be read. */
    public long getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** The frame at the current position, or null when the source gives none. */
    public Bitmap getCurrentFrame() {
        if (path == null) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            open(retriever);
            return retriever.getFrameAtTime(getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private void open(MediaMetadataRetriever retriever) {
        if (path.contains("://")) {
            retriever.setDataSource(path, new HashMap<String, String>());
        } else {
            retriever.setDataSource(path);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing held
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
