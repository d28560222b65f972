package com.talrotra.videoplayer.db;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File name helpers. A private video's file is renamed to its hidden name: "." + the original
 * name + "#vvuu#", e.g. "a.mp4" becomes ".a.mp4#vvuu#".
 */
public class FileNameUtil {
    /**
     * Must not occur in ordinary names: getOriginalName cuts at its first occurrence.
     */
    private static final String HIDDEN_MARK = "#vvuu#";

    /**
     * Lower case only; isVideoFile lowers the extension first, so "A.MP4" counts as a video.
     */
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "mp4", "m4v", "3gp", "3g2", "avi", "mkv", "mov", "flv", "f4v", "wmv", "asf", "rm",
            "rmvb", "mpg", "mpeg", "ts", "webm", "vob"
    ));

    /**
     * Needs both the leading dot and the mark, so a plain dot file like ".nomedia" is not hidden.
     */
    private static boolean isHiddenName(String name) {
        return name.startsWith(".") && name.indexOf(HIDDEN_MARK) != -1;
    }

    /** The hidden name of a file name, or "" when it is empty or already hidden. */
    public static String getHiddenName(String name) {
        if (name == null || name.equals("") || isHiddenName(name)) {
            return "";
        }
        return "." + name + HIDDEN_MARK;
    }

    /** The original name of a hidden name, or "" when the name is not a hidden one. */
    public static String getOriginalName(String name) {
        if (name == null || !isHiddenName(name)) {
            return "";
        }
        // Starts at 1 to drop the dot and ends at the first mark, so any text after the mark is
        // dropped.
        return name.substring(1, name.indexOf(HIDDEN_MARK));
    }

    /** The text after the last ".", or "" when there is none. */
    public static String getExtension(String name) {
        // The last dot counts, so "a.b.mp4" gives "mp4"; name must not be null.
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * Binary units with two decimals: 1536 gives "1.50 KB", under 1024 a whole byte count.
     * Locale.US keeps "." as the decimal point.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2f KB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2f GB", size / (1024f * 1024 * 1024));
    }

    public static boolean isVideoFile(String name) {
        return name != null && VIDEO_EXTENSIONS.contains(getExtension(name).toLowerCase(Locale.US));
    }

    public static boolean isVideo(File file) {
        return file.isFile() && isVideoFile(file.getName());
    }

    /** A file under a hidden name whose original name is a video's. */
    public static boolean isPrivateVideo(File file) {
        // getOriginalName gives "" for a name that is not hidden, and "" has no video extension,
        // so ordinary files fail here.
        return file.isFile() && isVideoFile(getOriginalName(file.getName()));
    }

    /** Saves the bitmap as a new JPEG in dir; its path, or null when it could not be written. */
    public static String saveBitmap(Bitmap bitmap, String dir) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // The result is ignored; a folder that can't be made shows up as an exception from the
        // stream below.
        folder.mkdirs();
        File file = new File(folder, "screenshot_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The finally block closes the stream on every path, this early return included.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /** The "_data" column (the file path) of the first row the uri gives, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            // A null cursor or one with no rows gives null; the cursor is closed either way.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
