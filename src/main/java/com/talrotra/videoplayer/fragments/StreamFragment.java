/*
 * Plays network streams and keeps a history of them. A URL typed into the field is saved to the
 * database, added to the shown history and opened. Tapping a history row opens its saved URL
 * again. The adapter and both click handlers share the streams list loaded in onCreateView, so the
 * handlers depend on the view having been created first.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.adapter.StreamAdapter;
import com.talrotra.videoplayer.bean.StreamItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.MarketLauncher;

import java.sql.Date;
import java.util.List;

/**
 * Plays a network stream from an entered URL and keeps the URLs played, newest on top.
 */
public class StreamFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    EditText urlInput;
    StreamAdapter streamAdapter;
    List<StreamItem> streams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stream, null);
        urlInput = (EditText) rootView.findViewById(R.id.stream_url);
        ListView streamList = (ListView) rootView.findViewById(R.id.stream_list);

        // Loaded once for each view creation; onItemClick indexes this same list by the row
        // position.
        streams = DbHelper.getStreams(getContext());
        streamAdapter = new StreamAdapter(getActivity(), streams);
        streamList.setAdapter(streamAdapter);
        streamList.setOnItemClickListener(this);
        rootView.findViewById(R.id.play_btn).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        String url = urlInput.getText().toString().trim();
        // Input that is empty or only whitespace is ignored, so nothing is saved, listed or
        // played.
        if (url.equals("")) {
            return;
        }
        StreamItem item = new StreamItem();
        item.setPath(url);
        item.setModifyDate(new Date(System.currentTimeMillis()));
        // Stored before playing. The same url is then passed as both string arguments of
        // openVideo.
        DbHelper.saveStream(getContext(), item);
        streamAdapter.addStream(item);
        MarketLauncher.openVideo(getContext(), url, url);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list view, so this relies on streamAdapter showing
        // streams in the same order.
        String url = streams.get(position).getPath();
        MarketLauncher.openVideo(getContext(), url, url);
    }
}
