/*
 * Builds and starts intents that share the app link or a video file, open a store page and start
 * VideoPlayerActivity. It also reads and writes boolean and string settings in the private
 * preferences file PREFS_NAME, and each write commits synchronously.
 */
package com.talrotra.videoplayer.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talrotra.videoplayer.activity.VideoPlayerActivity;
import com.talrotra.videoplayer.bean.VideoItem;

import java.io.File;

/**
 * Starts the store, share and player screens, and keeps the app's settings in one preferences
 * file.
 */
public class MarketLauncher {
    private static final String PREFS_NAME = "videoplayer";

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store link is built from the app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** Opens the store page of the package. */
    public static void openMarket(Context context, String packageName) {
        // The market: scheme needs an app that handles it; when none is installed, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
    }

    /**
     * Plays entry index of VideoPlayerActivity.playlist, which the caller sets just before.
     */
    public static void playVideo(Context context, VideoItem video, int index) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // Only the index goes into the intent; the player reads the entry from the static
        // playlist, which must hold more than index entries or playIndex returns without loading a
        // video.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    public static void shareVideo(Context context, VideoItem video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // Example: path "/sdcard/Movies" and title "a.mp4" give the file URI of
        // "/sdcard/Movies/a.mp4".
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video.getPath(), video.getTitle())));
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** Plays a single file outside any playlist. */
    public static void openVideo(Context context, String path, String title) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // With no index extra, the player builds a one-item playlist from path and title,
        // replacing the static playlist.
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes to disk before returning, so a value read right after this call sees the
        // change.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
