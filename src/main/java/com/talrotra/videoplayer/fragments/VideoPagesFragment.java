/*
 * Hosts three tabbed pages (folders, all videos, history) and fills them from the VideoItem table.
 * When the stored "initialed" flag is false, startScan walks the filesystem on a worker thread
 * through ScanTask, which fills scanResults, replaces the table and reports to ScanHandler.
 * Otherwise the table is read at once. refreshData loads non-private videos and recent history and
 * pushes them to the pages by fixed index. Play history survives a scan by matching each found
 * file's path in historyIndexByPath.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.activity.MainActivity;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.FileNameUtil;
import com.talrotra.videoplayer.db.MarketLauncher;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoPagesFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    PagesAdapter pagerAdapter;
    View refreshBar;
    View loadingBg;
    ProgressBar progressBar;
    TextView scanningPath;

    /** 扫描中 */
    boolean scanning = false;
    /**
     * Count of shallow directories visited in the current scan; reset in startScan and raised by
     * ScanHandler.
     */
    int progress = 0;
    /**
     * Non-private videos in title order, replaced on each loadAllVideos; filterVideos searches it
     * and videosByFolder groups it.
     */
    List<VideoItem> allVideos = new ArrayList<>();
    /**
     * Filled by scanDirectory on the worker thread; ScanTask saves it and clears it only when the
     * save succeeds.
     */
    List<VideoItem> scanResults = new ArrayList<>();
    /**
     * Non-private videos with a recent date, newest first; reassigned by loadHistory and read by
     * startScan and PageChangeListener.
     */
    List<VideoItem> historyVideos = new ArrayList<>();
    /**
     * Reused by each filterVideos call, which clears it first; the videos page holds this same
     * list while a filter is active.
     */
    List<VideoItem> searchResults = new ArrayList<>();
    /**
     * Parent directory path to the videos directly in it, each list in title order because it is
     * built from allVideos.
     */
    HashMap<String, List<VideoItem>> videosByFolder = new HashMap<>();
    /**
     * Key "parent/name" to index in historyVideos; built by startScan, read by scanDirectory,
     * cleared by ScanTask at the end.
     */
    HashMap<String, Integer> historyIndexByPath = new HashMap<>();

    Handler handler = new ScanHandler(this);
    /**
     * Exact absolute paths scanDirectory never enters, so nothing below them is listed; e.g.
     * "/proc" is skipped.
     */
    private static Set<String> excludedPaths = new HashSet<String>(Arrays.asList(
            "/sys",
            "/proc",
            "/etc",
            "/firmware",
            "/tmp",
            "/acct",
            "/storage_int"
    ));

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before initData: a scan touches loadingBg, progressBar and
        // refreshBar, and refreshData needs pagerAdapter, all set there.
        View rootView = inflater.inflate(R.layout.fragment_videopages, null);
        bindViews(rootView);
        initData();

        return rootView;
    }

    /**
     * Makes sure the table exists, only logging a failure. Then it scans if the "initialed" flag
     * is false or was never stored; otherwise it loads from the table and shows the main controls.
     */
    private void initData() {
        DbUtils dbUtils = DbUtils.create(getActivity());
        try {
            dbUtils.createTableIfNotExist(VideoItem.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        boolean initialed = MarketLauncher.getBoolean(getContext(), "initialed", false);
        if (!initialed) {
            startScan();
        } else {
            refreshData();
            setMainControlsVisible(true);
        }
    }

    private void bindViews(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        loadingBg = rootView.findViewById(R.id.loading_bg);
        refreshBar = rootView.findViewById(R.id.refresh_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        scanningPath = (TextView) rootView.findViewById(R.id.scanning_path);

        setupTabs();
        // 阻止加载动画背景点击
        loadingBg.setOnTouchListener(new TouchBlocker(this));
    }


    /**
     * Case-insensitive substring match on titles, shown on page 1. E.g. "Cat" matches
     * "Concatenate.mp4". An empty text shows allVideos; a text with no match shows an empty list.
     */
    public void filterVideos(final String text) {
        searchResults.clear();

        if (!text.equals("")) {
            String t = text.toLowerCase();
            for (VideoItem item : allVideos) {
                if (item.getTitle().toLowerCase().contains(t)) {
                    searchResults.add(item);
                }
            }

            ((VideoFragment) pagerAdapter.getItem(1)).setVideos(searchResults);
        } else {
            ((VideoFragment) pagerAdapter.getItem(1)).setVideos(allVideos);
        }
    }

    void setMainControlsVisible(boolean visible) {
        ((MainActivity) getActivity()).setFabVisible(visible);
    }


    /**
     * Showing sets VISIBLE before starting move_up; hiding starts move_down and then sets GONE at
     * once.
     */
    final void setRefreshBarVisible(boolean visible) {
        if (visible) {
            refreshBar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.move_up);
            refreshBar.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.move_down);
            refreshBar.startAnimation(animation);
            refreshBar.setVisibility(View.GONE);
        }
    }


    /**
     * Sets recentDate to '0' on every row of the video table, then reloads history from the table.
     */
    public void clearRecentHistory() {
        DbHelper.execSql(getContext(), "update video set recentDate='0';");
        loadHistory();
    }


    public boolean isScanning() {
        return scanning;
    }


    /**
     * Repeat calls during a scan return at once. The history map is built and scanResults cleared
     * before the worker starts, because scanDirectory reads and fills them on that thread.
     */
    public void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;

        setMainControlsVisible(false);
        loadingBg.setVisibility(View.VISIBLE);
        progress = 0;
        progressBar.setProgress(progress);
        setRefreshBarVisible(true);

        historyIndexByPath.clear();
        for (int i = 0; i < historyVideos.size(); i ++) {
            VideoItem item = historyVideos.get(i);
            // Key form matches scanDirectory's parent + "/" + name; e.g. path "/sdcard/Movies" and
            // title "a.mp4" give "/sdcard/Movies/a.mp4".
            historyIndexByPath.put(item.getPath() + "/" + item.getTitle(), i);
        }

        scanResults.clear();
        new Thread(new ScanTask(this)).start();
    }



    /**
     * Recursive walk on the scan thread. Each call first sends a 1001 message with its path, even
     * when the checks below then reject it. It then adds every readable video file directly inside
     * to scanResults.
     */
    public void scanDirectory(final File directory) {
        Message msg = handler.obtainMessage(1001);
        Bundle bundle = new Bundle();
        bundle.putString("path", directory.getAbsolutePath());
        msg.setData(bundle);
        msg.sendToTarget();

        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }

        final File[] files = directory.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            try {
                // Excluded paths are skipped, and so is a directory whose canonical file differs
                // from its absolute file, as with a symbolic link.
                if (file.isDirectory() && !excludedPaths.contains(file.getAbsolutePath())
                        && file.getCanonicalFile().equals(file.getAbsoluteFile())) {
                    // 排除软连接的路径
                    if (file.getAbsolutePath().equals("/storage/emulated/legacy")) {
                        // These two paths are skipped only while the named directory exists;
                        // otherwise they are scanned like any other.
                        File f = new File("/storage/emulated/0");
                        if (f != null && f.exists() && f.isDirectory()) {
                            continue;
                        }
                    } else if (file.getAbsolutePath().equals("/mnt/shell/emulated")) {
                        File f = new File("/storage/emulated");
                        if (f != null && f.exists() && f.isDirectory()) {
                            continue;
                        }
                    }

                    // An unreadable directory under /storage/emulated leads to a scan of
                    // /storage/emulated/0 instead, if that exists; other unreadable directories
                    // are skipped.
                    if (file.canRead()) {
                        scanDirectory(file);
                    } else if (file.getAbsolutePath().startsWith("/storage/emulated")) {
                        File f = new File("/storage/emulated/0");
                        if (f != null && f.exists() && f.isDirectory()) {
                            scanDirectory(f);
                        }
                    }
                } else if (file.exists() && file.canRead() && (FileNameUtil.isVideo(file)
                        || FileNameUtil.isPrivateVideo(file))) {
                    // Folder is the parent path and title the file name; size and modification
                    // time come from the file.
                    VideoItem item = new VideoItem();
                    item.setPath(file.getParent());
                    item.setTitle(file.getName());
                    item.setSize(file.length());
                    item.setModifyDate(new Date(file.lastModified()));

                    // 隐私视频，不加载收听记录
                    if (FileNameUtil.isPrivateVideo(file)) {
                        // Private videos get no history copied, and both table queries exclude
                        // them.
                        item.setPrivate(true);
                    }
                    // 加载历史信息
                    else {
                        // A match copies play position and recent date from the old history entry
                        // onto the fresh item.
                        String path = file.getParent() + "/" + file.getName();
                        if (historyIndexByPath.containsKey(path)) {
                            int index = historyIndexByPath.get(path);
                            VideoItem historyItem = historyVideos.get(index);

                            item.setPlayPosition(historyItem.getPlayPosition());
                            item.setRecentDate(historyItem.getRecentDate());
                        }
                    }

                    scanResults.add(item);
                }
            } catch (Exception e) {
                // A failure on one entry, such as an IOException from getCanonicalFile, is logged
                // and the loop moves on.
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns false unless the folders tab is current; otherwise returns what
     * VideoFolderFragment.showFolderList returns.
     */
    public boolean showFolderList() {
        if (viewPager.getCurrentItem() != 0 || pagerAdapter.getItem(0) == null) {
            return false;
        }
        return ((VideoFolderFragment) pagerAdapter.getItem(0)).showFolderList();
    }

    public void refreshData() {
        loadAllVideos();
        loadHistory();
    }

    /**
     * Replaces allVideos with non-private rows ordered by title, or an empty list if the query
     * throws. It then rebuilds videosByFolder and sends both to pages 0 and 1.
     */
    public void loadAllVideos() {
        DbUtils dbUtils = DbUtils.create(getActivity());
        try {
            allVideos.clear();
            allVideos = dbUtils.findAll(Selector.from(VideoItem.class).where("isPrivate", "!=", true).orderBy("title"));

        } catch (Exception e) {
            e.printStackTrace();
            allVideos = new ArrayList<>();
        }

        // 生成“目录”
        videosByFolder.clear();
        for (VideoItem item : allVideos) {
            if (!videosByFolder.containsKey(item.getPath())) {
                videosByFolder.put(item.getPath(), new ArrayList<VideoItem>());
            }
            videosByFolder.get(item.getPath()).add(item);
        }

        ((VideoFolderFragment)pagerAdapter.getItem(0)).setFolders(videosByFolder);
        ((VideoFragment)pagerAdapter.getItem(1)).setVideos(allVideos);
    }

    /**
     * Replaces historyVideos with non-private rows whose recentDate is not the zero date, ordered
     * by recentDate descending. If the query throws it uses an empty list, then sends the result
     * to page 2.
     */
    public void loadHistory() {
        DbUtils dbUtils = DbUtils.create(getActivity());
        try {
            historyVideos.clear();
            historyVideos = dbUtils.findAll(
                    Selector.from(VideoItem.class).where("isPrivate", "!=", true)
                            .and("recentDate", "!=", new Date(0)).orderBy("recentDate", true));

        } catch (Exception e) {
            e.printStackTrace();
            historyVideos = new ArrayList<>();
        }

        ((HistoryFragment)pagerAdapter.getItem(2)).setVideos(historyVideos);
    }


    /**
     * Page order fixes the indexes used across this code: 0 folders, 1 videos, 2 history. An
     * offscreen limit of 3 keeps all three pages alive while switching tabs.
     */
    private void setupTabs() {
        List titleList = new ArrayList<>();
        titleList.add(getText(R.string.folders));
        titleList.add(getText(R.string.videos));
        titleList.add(getText(R.string.history));

        List<Fragment> pages = new ArrayList<>();
        pages.add(new VideoFolderFragment());
        pages.add(new VideoFragment());
        pages.add(new HistoryFragment());


        pagerAdapter = new PagesAdapter(getChildFragmentManager(), pages, titleList);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }


    /**
     * Serves the three fixed fragment instances from its list rather than creating new ones, so
     * getItem(i) returns the very object this fragment casts and updates.
     */
    public class PagesAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public PagesAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // 强制刷新Page
        }
    }
}
