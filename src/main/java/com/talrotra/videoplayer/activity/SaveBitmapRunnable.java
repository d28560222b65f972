/*
 * Saves a screenshot bitmap into screenshotDir and sends the resulting file name to the activity's
 * uiHandler as message 1000 under key result, the message SaveResultHandler reads. When the
 * directory is null or empty, nothing is saved, sent or recycled.
 */
package com.talrotra.videoplayer.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import com.talrotra.videoplayer.db.FileNameUtil;

class SaveBitmapRunnable implements Runnable {

    final VideoPlayerActivity activity;
    final Bitmap bitmap;

    SaveBitmapRunnable(VideoPlayerActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if(activity.screenshotDir != null && !activity.screenshotDir.equals("")) {
            String filename = FileNameUtil.saveBitmap(bitmap, activity.screenshotDir);

            Bundle data = new Bundle();
            data.putString("result", filename);

            Message msg = new Message();
            msg.what = 1000;
            msg.setData(data);

            activity.uiHandler.sendMessage(msg);

            // The bitmap is recycled only after it has been saved, and it must not be used
            // afterwards.
            if(bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
