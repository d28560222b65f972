/*
 * Body of the scan thread: walks the filesystem from the root, then from external storage if the
 * root walk found nothing. It then replaces every VideoItem row with scanResults and finally sends
 * message 1002 to the fragment's handler.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Environment;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.MarketLauncher;

import java.io.File;

class ScanTask implements Runnable {
    final VideoPagesFragment fragment;

    ScanTask(VideoPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scanDirectory(new File("/"));
        // 搜索SD卡
        if (fragment.scanResults.size() == 0) {
            fragment.scanDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
        }

        try {
            DbUtils dbUtils = DbUtils.create(fragment.getActivity());
            // The flag is cleared before the table is replaced and set again only after saveAll
            // returns, so a failed save leaves it false and the next initData call scans again.
            MarketLauncher.putBoolean(fragment.getContext(), "initialed", false);
            dbUtils.deleteAll(VideoItem.class);
            dbUtils.saveAll(fragment.scanResults);
            MarketLauncher.putBoolean(fragment.getContext(), "initialed", true);

            fragment.scanResults.clear();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Cleared and followed by the finish message whether or not the save succeeded.
        fragment.historyIndexByPath.clear();

        fragment.handler.obtainMessage(1002).sendToTarget();
    }
}
