/*
 * Lists hidden videos with thumbnail, original name, modified date and size, and holds the
 * operations the row popup menu triggers. A row's more button stores its position in
 * selectedPosition through the shared click listener, and the menu listener reads that position.
 * Unhide, rename and delete then act on the chosen item through the file system, the database and
 * the list. After each successful change the handler receives an empty message 0 so its owner can
 * react.
 */
package com.talrotra.videoplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.FileNameUtil;

import java.io.File;
import java.util.List;

public class PrivateVideoAdapter extends BaseAdapter {
	/**
	 * These fields are package-private so the listener classes in this package can read the
	 * context, handler, list and selected position directly.
	 */
	Context context = null;
	Handler handler = null;
	List<VideoItem> videos;
	int selectedPosition = 0;
	/**
	 * One listener instance serves every row's more button and tells rows apart by the position
	 * tag set in getView.
	 */
	private View.OnClickListener moreClickListener = new PopupClickListener(this);
	PopupMenu.OnMenuItemClickListener menuListener = new PopupMenuItemListener(this);
	
	private class VideoItemViewHolder {
		ImageView thumbnail; // 视频缩略图。
		TextView titleView; // 文件名。
		TextView timeView; // 修改时间。
		TextView sizeView; // 文件大小。
		ImageView moreButton; // 更多按钮。
	}
	
	public PrivateVideoAdapter(Context context, List<VideoItem> videos, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.videos = videos;
	}

	/**
	 * Restores the original file name from FileNameUtil.getOriginalName, and an empty result does
	 * nothing. If a file with that name already exists or the rename fails, a toast reports it and
	 * nothing changes. On success the item is marked non-private with play position 0, saved and
	 * dropped from this list.
	 */
	final void unhideVideo(VideoItem video) {
		// 获取原始文件名。
		String title = FileNameUtil.getOriginalName(video.getTitle());
		if(!title.equals("")) {
			File oldFile = new File(video.getPath() + "/" + video.getTitle());
			File newFile = new File(video.getPath() + "/" + title);
			if(newFile.exists()) {
				Toast.makeText(context, R.string.file_rename_exists, Toast.LENGTH_LONG).show();
			} else {
				if(oldFile.renameTo(newFile)) {
					video.setTitle(title); // 改名。
					video.setPrivate(false); // 属性取消隐藏。
					video.setPlayPosition(0); // 将播放位置置为0。
					DbHelper.saveVideo(context, video);
					videos.remove(video);
					notifyDataSetChanged();
					handler.sendEmptyMessage(0);
				} else {
					Toast.makeText(context, R.string.unhide_failed, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	final void renameVideo(VideoItem video) {
		// 编辑框。
		View view = LayoutInflater.from(context).inflate(R.layout.rename_dialog, null);
		final EditText textInput = (EditText) view.findViewById(R.id.edit_text);
		final String originalName = FileNameUtil.getOriginalName(video.getTitle()); // 原有文件名。		
		textInput.setText(FileNameUtil.getNameWithoutExtension(originalName)); // 默认输入框内容。
		Selection.setSelection(textInput.getText(), textInput.getText().length());
		// The yes label sits on the negative button and carries the rename listener, while the no
		// label has no listener and only closes the dialog; touches outside don't dismiss it.
		new AlertDialog.Builder(context)
		.setTitle(R.string.menu_rename)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(view)
		.setNegativeButton(android.R.string.yes, 
		new RenameDialogListener(this, textInput, originalName, video))
		.setPositiveButton(android.R.string.no, null)
		.show().setCanceledOnTouchOutside(false);
	}
	
	final void deleteVideo(VideoItem video) {
		// The message shows the original file name rather than the hidden title, and confirming
		// runs DeleteDialogListener.
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.file_delete)
		.setMessage(context.getString(R.string.file_delete_confirm, FileNameUtil.getOriginalName(video.getTitle())))
		.setNegativeButton(android.R.string.yes, new DeleteDialogListener(this, video))
		.setPositiveButton(android.R.string.no, null)
		.show().setCanceledOnTouchOutside(false);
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
		// Ids are positions, so they shift when an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		VideoItemViewHolder holder = null;
		if (convertView == null) {
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.video_item, parent, false);
			holder = new VideoItemViewHolder();
			holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
			holder.titleView = (TextView)view.findViewById(R.id.file_title);
			holder.timeView = (TextView)view.findViewById(R.id.file_time);
			holder.sizeView = (TextView)view.findViewById(R.id.file_size);
			holder.moreButton = (ImageView)view.findViewById(R.id.more_btn);
			// The listener is attached once, when the row is created; the position tag is
			// refreshed on every bind below, so reused rows report their current position.
			holder.moreButton.setOnClickListener(this.moreClickListener);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (VideoItemViewHolder)view.getTag();
		}
		
		// 文件item。
		VideoItem item = videos.get(position);
		
		// 放置更多按钮。
		holder.moreButton.setTag(position);
		
		// 缩略图路径。
		Glide.with(context)
		.load(item.getPath() + "/" + item.getTitle())
		.centerCrop()
		.placeholder(R.mipmap.default_thumbnail)
		.error(R.mipmap.default_thumbnail)
		.into(holder.thumbnail);
		
		// 隐藏视频本名。
		holder.titleView.setText(FileNameUtil.getOriginalName(item.getTitle())); // Set title.
		
		// 修改时间。
		holder.timeView.setText(item.getModifyDate() + "");
		
		// 文件大小。
		holder.sizeView.setText(FileNameUtil.formatSize(item.getSize()));
		// The row shows the original name while the file on disk keeps its hidden title, which is
		// also the path Glide loads the thumbnail from.
		return view;
	}
}
