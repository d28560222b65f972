/*
 * Feeds the list shown as a popup during playback, one video title per row, with the row at the
 * given selected position drawn in the pressed color. The caller's click listener is attached to
 * every row view. Each row's position is stored under the R.id.index tag so the listener can tell
 * which video was picked.
 */
package com.talrotra.videoplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.FileNameUtil;

import java.util.List;

/**
 * 视频播放时弹出列表的Adapter。
 */
public class VideoMenuAdapter extends BaseAdapter {
	private Context context = null;
	private List<VideoItem> videos;
	private int selectedPosition = 0;
	private View.OnClickListener clickListener = null;
	
	private class MenuViewHolder {
		TextView titleView; // 文件标题。
	}

	public VideoMenuAdapter(Context context, List<VideoItem> videos, int position, View.OnClickListener listener) {
		this.context = context;
		this.videos = videos;
		this.selectedPosition = position;
		this.clickListener = listener;
	}
	
	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MenuViewHolder holder = null;
		if (convertView == null) {
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.video_menu_item, parent, false);
			holder = new MenuViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.file_title);
			view.setOnClickListener(clickListener);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MenuViewHolder) view.getTag();
		}
		
		// 设置背景色。
		if (view != null) {
			// The index tag is reset on each bind, so reused rows report their current position.
			view.setTag(R.id.index, position);
			if(position == selectedPosition) {
				view.setBackgroundResource(R.color.video_menu_list_pressed);
			} else {
				view.setBackgroundResource(R.drawable.video_menu_list_bg);
			}
		}

		// 设置标题。
		VideoItem video = videos.get(position);
		String title = video.getTitle();
		// Only a title that starts with "." and contains "#vvuu#" is mapped back to its original
		// name; any other title shows as stored.
		if (title.startsWith(".") && title.indexOf("#vvuu#") != -1) {
			holder.titleView.setText(FileNameUtil.getOriginalName(title));
		} else {
			holder.titleView.setText(video.getTitle());
		}
		return view;
	}
}
