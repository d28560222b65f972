/*
 * Page that lists recently played videos. VideoPagesFragment pushes the list in through setVideos.
 * A tap goes through HistoryItemClickListener and an AdManager callback to PlayHistoryRunnable,
 * which plays the entry at the tapped index of items on this fragment's handler. The empty
 * placeholder shows while the list has no entries.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.adapter.VideoListAdapter;
import com.talrotra.videoplayer.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    VideoListAdapter adapter;
    View emptyView;
    /**
     * Replaced by reference in setVideos, not copied; PlayHistoryRunnable indexes this list with
     * the tapped row position.
     */
    List<VideoItem> items = new ArrayList<>();
    int scrollPosition = 0;


    /**
     * HistorySelectListener posts the delayed play task here.
     */
    Handler handler = new HistoryHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, null);
        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView) {
        ListView recentListView = (ListView) rootView.findViewById(R.id.recent_list);
        emptyView = rootView.findViewById(R.id.list_empty);

        adapter = new VideoListAdapter(getActivity(), items,
                new HistoryMessageHandler(this));
        recentListView.setAdapter(adapter);
        recentListView.setOnItemClickListener(new HistoryItemClickListener(this));
        recentListView.setOnScrollListener(new HistoryScrollListener(this));

        // Only turns the placeholder on; hiding it when entries exist is left to setVideos.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * May run before onCreateView, while adapter and emptyView are still null; then only items
     * changes, and bindViews later builds the adapter from it.
     */
    public void setVideos(List<VideoItem> videos) {
        items = videos;
        if (adapter != null) {
            adapter.setVideos(items);
        }

        if (emptyView != null) {
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
