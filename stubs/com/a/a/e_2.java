/*
 * Stand-in for the image loading library (obfuscated name e_2) the video lists use for
 * thumbnails: b(context) gives the loader, a(path) a request for that video file's thumbnail
 * (ThumbnailRequest), shown in an ImageView once made.
 */
package com.a.a;

import android.content.Context;
import android.os.Handler;

public class e_2 {

    private final Handler handler;

    private e_2(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public static e_2 b(Context context) {
        return new e_2(context);
    }

    /** A thumbnail request for the video file at path. */
    public ThumbnailRequest a(String path) {
        return new ThumbnailRequest(handler, path);
    }
}
