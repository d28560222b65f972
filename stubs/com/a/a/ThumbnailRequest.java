/*
 * Stand-in for the image loading library's request (see e_2): a() crops to fill the view, b(id)
 * sets the placeholder, a(id) the error image, a(view) loads. The placeholder shows at once; the
 * video's thumbnail is made by ThumbnailUtils on a background thread and posted to the main
 * looper, or the error image when none can be made.
 */
package com.a.a;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

public class ThumbnailRequest {

    private final Handler handler;
    private final String path;
    private boolean centerCrop = false;
    private int placeholderId = 0;
    private int errorId = 0;

    ThumbnailRequest(Handler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    public ThumbnailRequest a() {
        centerCrop = true;
        return this;
    }

    public ThumbnailRequest b(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public ThumbnailRequest a(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public void a(final ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The tag tells a recycled row's view that it now waits for another file.
        view.setTag(path);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final Bitmap thumbnail = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!path.equals(view.getTag())) {
                            return;
                        }
                        if (thumbnail != null) {
                            view.setImageBitmap(thumbnail);
                        } else if (errorId != 0) {
                            view.setImageResource(errorId);
                        }
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
