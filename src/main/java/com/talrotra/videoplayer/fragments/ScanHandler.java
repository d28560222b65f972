/*
 * Receives scan events from the scan thread on the handler's own thread, where the views can be
 * changed. Code 1001 reports a visited directory, and 1002 ends the scan and reloads data from the
 * table.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScanHandler extends Handler {
    final VideoPagesFragment fragment;

    ScanHandler(VideoPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001 :
                String path = msg.getData().getString("path");
                // Only paths splitting into at most five parts count; e.g.
                // "/storage/emulated/0/Movies" gives 5 and counts, one level deeper does not.
                if (path != null && path.split("/").length <= 5)
                    fragment.progress ++;

                fragment.scanningPath.setText(path);

                // The bar stays below 190 while scanning; only the finish message sets it to 200.
                if (fragment.progress < 190) {
                    fragment.progressBar.setProgress(fragment.progress);
                }
                break;

            case 1002 :
                fragment.scanning = false;
                fragment.progressBar.setProgress(200);
                fragment.loadingBg.setVisibility(View.GONE);
                fragment.setRefreshBarVisible(false);

                fragment.setMainControlsVisible(true);
                fragment.refreshData();
                break;
        }
    }
}
