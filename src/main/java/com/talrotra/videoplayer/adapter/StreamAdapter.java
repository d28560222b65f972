/*
 * Shows saved stream entries with their path and last-watched date, and each row carries a remove
 * button. addStream inserts new streams at the top. A single StreamRemoveListener serves every row
 * and finds its item through the position tag set on the button in getView.
 */
package com.talrotra.videoplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.StreamItem;

import java.util.List;

/**
 * Adapter for stream item.
 */
public class StreamAdapter extends BaseAdapter {
	/**
	 * These fields are package-private so StreamRemoveListener can use the context and change the
	 * list directly.
	 */
	Context context = null;
	List<StreamItem> streams;
	private View.OnClickListener removeClickListener = new StreamRemoveListener(this);
	
	private class StreamViewHolder {
		TextView urlView; // URL。
		TextView watchTimeView; // 最后查看时间。
		ImageView removeButton; // 移除按钮
	}
	
	public StreamAdapter(Context context, List<StreamItem> streams) {
		this.context = context;
		this.streams = streams;
	}

	public void addStream(StreamItem stream) {
		// Index 0 puts the newest stream first, and the list given to the constructor is modified
		// in place.
		streams.add(0, stream);
		notifyDataSetChanged();
	}
		
	@Override
	public int getCount() {
		return streams.size();
	}
	
	@Override
	public Object getItem(int position) {
		return streams.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		StreamViewHolder holder = null;
		if (convertView == null) {
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.stream_item, parent, false);
			holder = new StreamViewHolder();
			holder.urlView = (TextView)view.findViewById(R.id.url);
			holder.watchTimeView = (TextView)view.findViewById(R.id.watch_time);
			holder.removeButton = (ImageView)view.findViewById(R.id.remove_btn);
			holder.removeButton.setOnClickListener(this.removeClickListener);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (StreamViewHolder)view.getTag();
		}
		
		// The tag is set on every bind so a reused row reports its current position.
		holder.removeButton.setTag(position);
		StreamItem item = streams.get(position);
		holder.urlView.setText(item.getPath());
		// getModifyDate must not be null here, since toString is called on it.
		holder.watchTimeView.setText(item.getModifyDate().toString());
		return view;
	}
}
