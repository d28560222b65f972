/*
 * Renders a file-browser list of FileItem rows: an icon chosen by type, the path as the label, and
 * an optional play position, modified date and size. An item whose name is "-100" is drawn as a
 * video entry labeled as a third-party explorer, with no details shown. Rows reuse a view holder
 * stored as the view tag, and setFolders replaces the list and redraws.
 */
package com.talrotra.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.FileItem;
import com.talrotra.videoplayer.db.FileNameUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class SdcardAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Starts empty, so getCount returns 0 until setFolders is called.
	 */
	private List<FileItem> folders = new ArrayList<FileItem>();
	
	private class SdcardViewHolder {
		ImageView thumbnail; // type image
		TextView nameView; // File/folder name
		TextView countView; // Count
		TextView timeView; // Time
		TextView sizeView; // Size
		LinearLayout infoLayout;
	}

	public SdcardAdapter(Context context) {
		this.context = context;		
	}
	
	public void setFolders(List<FileItem> folders) {
		this.folders = folders;	
		notifyDataSetChanged();		
	}
	
	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		SdcardViewHolder holder;
		FileItem item;

		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.sdcard_item, null);
			holder = new SdcardViewHolder();
			holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
			holder.nameView = (TextView)view.findViewById(R.id.file_name);
			holder.countView = (TextView)view.findViewById(R.id.file_count);
			holder.timeView = (TextView)view.findViewById(R.id.file_time);
			holder.sizeView = (TextView)view.findViewById(R.id.file_size);
			holder.infoLayout = (LinearLayout)view.findViewById(R.id.file_info);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SdcardViewHolder)view.getTag();
		}
		// Enabled items get the folder icon; otherwise the "-100" entry, or a path FileNameUtil
		// treats as video, gets the video icon, and anything else gets the generic one.
		item = folders.get(position);
		
		// 缩略图。.配上对应的type图标.
		if(item.isEnabled()) {
			holder.thumbnail.setImageResource(R.mipmap.filetype_dir);
		} else if((item.getName() != null && item.getName().equals("-100")) || FileNameUtil.isVideoFile(item.getPath())) {
			holder.thumbnail.setImageResource(R.mipmap.filetype_video);
		}
		else {
			holder.thumbnail.setImageResource(R.mipmap.filetype_generic);
		}
		
		// 名称。
		holder.nameView.setText(item.getPath());
		// Cleared on every bind because a reused row may still hold an earlier count.
		holder.countView.setText("");
		// A null name also falls into the third-party branch, just as "-100" does.
		if(item.getName() != null && !item.getName().equals("-100")) {
			// 播放位置。
			if(item.isEnabled() && item.getPlayPosition() > 0) {
				// Only enabled items with a positive play position show it; for example, 42
				// becomes "(42)".
				holder.countView.setText("(" + item.getPlayPosition() + ")");
			}
			
			// 修改时间。
			if(item.getPath().equals("..") || new Date(0).equals(item.getModifyDate())) {
				// The parent entry ".." and an epoch date (new Date(0)) leave the time blank.
				holder.timeView.setText("");
			} else {
				holder.timeView.setText(item.getModifyDate() + "");
			}
			
			// 文件大小。
			if(!item.isEnabled()) {
				// Size shows only for items that are not enabled; enabled ones get an empty field.
				holder.sizeView.setText(FileNameUtil.formatSize(item.getSize()));
			} else {
				holder.sizeView.setText("");	
			}
		} else {
			// 第三方。
			holder.timeView.setText("Third-party explorer");
			holder.sizeView.setText("");
		}

		return view;
	}	
}
