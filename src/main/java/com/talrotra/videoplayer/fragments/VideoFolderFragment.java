/*
 * Shows the video folders in one list and a chosen folder's videos in a second list, and swaps
 * which of the two is visible. The back control and showFolderList return to the folder list.
 * setFolders rebuilds the folder rows from a map of folder path to videos, sorted by path. It can
 * run before the views exist, in which case it only stores the data, and bindViews later builds
 * the adapter on it. When new data arrives, the path text is read as the key of the open folder.
 * The file picker's result is handed to SdCardFragment.playPickedFile.
 */
package com.talrotra.videoplayer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.adapter.FolderAdapter;
import com.talrotra.videoplayer.adapter.VideoListAdapter;
import com.talrotra.videoplayer.bean.FolderItem;
import com.talrotra.videoplayer.bean.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Lists the folders holding videos; a tapped folder's videos replace the list until Back or the
 * back control returns to it. setFolders may arrive before the views exist.
 */
public class VideoFolderFragment extends Fragment {
    ListView folderList;
    ListView videoList;
    View backButton;
    TextView pathText;

    FolderAdapter folderAdapter;
    VideoListAdapter videoAdapter;

    /**
     * The same list object is kept for the fragment's whole life. setFolders clears and refills
     * it, so the adapter built on it sees each change once notifyDataSetChanged is called.
     */
    List<FolderItem> folders = new ArrayList<>();
    HashMap<String, List<VideoItem>> folderVideos = new HashMap<>();
    int scrollPosition = 0;
    int lastScrollPosition = 0;

    Handler handler = new FolderHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder, null);
        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView) {
        folderList = (ListView) rootView.findViewById(R.id.folder_list);
        videoList = (ListView) rootView.findViewById(R.id.folder_video_list);
        backButton = rootView.findViewById(R.id.back_btn);
        pathText = (TextView) rootView.findViewById(R.id.path_text);

        // Built on the folders list itself, so folders stored by an earlier setFolders call appear
        // at once.
        folderAdapter = new FolderAdapter(getActivity(), folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new FolderItemClickListener(this));
        folderList.setOnScrollListener(new FolderScrollListener(this));

        // Starts empty. showVideos and setFolders later fill it through setVideos.
        videoAdapter = new VideoListAdapter(getActivity(), new ArrayList<VideoItem>(),
                new AdapterMessageHandler(this));
        videoList.setAdapter(videoAdapter);
        videoList.setOnItemClickListener(new FolderVideoClickListener(this));
        videoList.setOnScrollListener(new FolderVideoScrollListener(this));

        backButton.setOnClickListener(new FolderBackClickListener(this));
        rootView.findViewById(R.id.open_btn).setOnClickListener(new FolderOpenButtonListener(this));
    }

    public void setFolders(HashMap<String, List<VideoItem>> videosByFolder) {
        // The map is kept by reference, not copied. Later lookups by path therefore see the
        // caller's current map.
        folderVideos = videosByFolder;
        folders.clear();
        // Sorted by path, since the map has no order of its own.
        for (String path : new TreeMap<>(videosByFolder).keySet()) {
            FolderItem item = new FolderItem();
            // The row name is the last path segment, so /sdcard/Movies gives Movies, while the
            // full path stays the folder's key.
            item.setName(new File(path).getName());
            item.setPath(path);
            item.setCount(videosByFolder.get(path).size());
            folders.add(item);
        }

        // folderAdapter is null until bindViews has run, so a call made before the view exists
        // only stores the data.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
            // An open folder shows its new list, or the folder list once it has no videos left.
            if (videoList.getVisibility() == View.VISIBLE) {
                // The lookup key is the full path shown in pathText, so that text must match a map
                // key exactly.
                List<VideoItem> videos = folderVideos.get(pathText.getText().toString());
                if (videos != null) {
                    videoAdapter.setVideos(videos);
                } else {
                    showFolderList();
                }
            }
        }
    }

    public void showVideos(List<VideoItem> videos) {
        videoAdapter.setVideos(videos);
        // Resets the saved scroll so the new folder starts from its top, matching setSelection(0).
        lastScrollPosition = 0;
        videoList.setSelection(0);
        folderList.setVisibility(View.GONE);
        videoList.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when a folder's videos were showing and the folder list is back.
     */
    public boolean showFolderList() {
        // videoList is null before the view exists, so an early call (for example, on Back) just
        // returns false.
        if (videoList == null || videoList.getVisibility() != View.VISIBLE) {
            return false;
        }
        videoList.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        pathText.setText("");
        return true;
    }

    /**
     * Lets the user pick any openable video through a chooser, with no dependence on the folder
     * scan.
     */
    final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 10, as SdCardFragment's picker, whose result handling plays the file.
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on unfiltered; playPickedFile receives the request and result
        // codes and decides from them whether to act.
        SdCardFragment.playPickedFile(getActivity(), requestCode, resultCode, data);
    }
}
