/*
 * Stand-in for the Vitamio video view: io.vov.vitamio.widget.VideoView. A plain view (nothing is
 * decoded or drawn) around the stand-in MediaPlayer: it prepares the path or URL it is given
 * (onPrepared posted on the main looper), sizes itself by the layout mode, and while playing
 * ticks on the main looper to report the SRT line for the current position (onTimedText) and
 * completion when the position reaches a known duration.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MediaPlayer clock is the only timeline: subtitle lines are looked up and completion is
 * decided from its position on a main-looper tick, which start() posts and pause() or completion
 * stop. A duration of 0 means completion never fires and the tick runs while playing. A subtitle
 * line is reported only when it changes, and an empty string clears it.
 */
public class VideoView extends View {

    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnTimedTextListener timedTextListener;
    private final List<long[]> textTimes = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private boolean timedTextShown = false;
    private String shownText = "";
    private int layoutMode = 1;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            if (preparedListener != null) preparedListener.onPrepared(player);
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener l) {
        timedTextListener = l;
    }

    /** Opens a file path or a URL; onPrepared follows on the main looper. */
    public void setVideoPath(String path) {
        handler.removeCallbacks(ticker);
        textTimes.clear();
        texts.clear();
        setTimedTextShown(false);
        player.setDataSource(path);
        requestLayout();
        handler.removeCallbacks(prepare);
        handler.post(prepare);
    }

    public void start() {
        player.start();
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void pause() {
        player.pause();
        handler.removeCallbacks(ticker);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public Bitmap getCurrentFrame() {
        return player.getCurrentFrame();
    }

    /** Reads an SRT file: numbered blocks of "hh:mm:ss,mmm --> hh:mm:ss,mmm" and text lines. */
    public void addTimedTextSource(String path) {
        textTimes.clear();
        texts.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                long[] times = null;
                StringBuilder text = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    Matcher m = line == null ? null : SRT_TIME.matcher(line);
                    if (m != null && m.find()) {
                        addText(times, text);
                        times = new long[]{millis(m, 1), millis(m, 5)};
                    } else if (line == null || line.trim().isEmpty()) {
                        addText(times, text);
                        times = null;
                        if (line == null) break;
                    } else if (times != null) {
                        if (text.length() > 0) text.append('\n');
                        text.append(line.trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setTimedTextShown(boolean shown) {
        timedTextShown = shown;
        if (!shown) report("");
    }

    /** 0 original size, 1 fit inside keeping the aspect, 2 stretch to fill, 3 zoom to fill (cropped). */
    public void setVideoLayout(int mode) {
        layoutMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0 && layoutMode != 2) {
            float fit = Math.min((float) width / videoWidth, (float) height / videoHeight);
            float scale = layoutMode == 0 ? Math.min(1f, fit)
                    : layoutMode == 3 ? Math.max((float) width / videoWidth, (float) height / videoHeight) : fit;
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }

    private void tick() {
        long position = player.getCurrentPosition();
        if (timedTextShown) {
            String line = "";
            for (int i = 0; i < texts.size(); i++) {
                if (textTimes.get(i)[0] <= position && position < textTimes.get(i)[1]) {
                    line = texts.get(i);
                    break;
                }
            }
            report(line);
        }
        if (player.getDuration() > 0 && position >= player.getDuration()) {
            player.pause();
            if (completionListener != null) completionListener.onCompletion(player);
        } else if (player.isPlaying()) {
            // Subtitles are looked up only on this 100 ms tick, so a line can show up to about 100
            // ms late. onTimedTextUpdate is never called in this stub, so image subtitles never
            // arrive.
            handler.postDelayed(ticker, 100);
        }
    }

    private void report(String line) {
        if (!line.equals(shownText)) {
            shownText = line;
            if (timedTextListener != null) timedTextListener.onTimedText(line);
        }
    }

    private void addText(long[] times, StringBuilder text) {
        if (times != null && text.length() > 0) {
            textTimes.add(times);
            texts.add(text.toString());
        }
        text.setLength(0);
    }

    private static long millis(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000 + Long.parseLong(m.group(group + 1)) * 60000
                + Long.parseLong(m.group(group + 2)) * 1000 + Long.parseLong(m.group(group + 3));
    }
}
