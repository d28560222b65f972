/*
 * Turns screenshot save results into toasts: message 1000 carries the saved file name under key
 * result, and every other message is ignored.
 */
package com.talrotra.videoplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

class SaveResultHandler extends Handler {

    final VideoPlayerActivity activity;

    SaveResultHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                String filename = msg.getData().getString("result");
                // A null name means saveBitmap returned no file, which is reported to the user as
                // a storage failure.
                if(filename != null) {
                    // update in media store first
                    try {
                        // Broadcasting a media scan for the new file lets other apps list the
                        // screenshot; a failure is only logged, so the success toast still
                        // appears.
                        Intent mediaScannerIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(filename);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScannerIntent.setData(contentUri);
                        activity.sendBroadcast(mediaScannerIntent);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    Toast toast = Toast.makeText(activity, "Saved to: " + filename, Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    Toast toast = Toast.makeText(activity, "Failed: Storage is not enough!", Toast.LENGTH_SHORT);
                    toast.show();
                }

                break;
            default:
                break;
        }
    }
}
