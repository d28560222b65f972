/*
 * Lists videos with thumbnail, title, modified date and size, and holds the actions behind its row
 * popup menu. A row's more button records its position in selectedPosition through
 * VideoListClickListener before the popup opens with menuListener. hideVideo renames the file to
 * its hidden name in the same folder, saves the item as private and removes it from this list.
 * renameVideo and deleteVideo open dialogs whose confirm button hands the item to their listeners.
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

public class VideoListAdapter extends BaseAdapter {
    /**
     * The listener classes in this package read these package-private fields, and the click
     * listener writes selectedPosition.
     */
    Context context = null;
    Handler handler = null;
    List<VideoItem> videos;
    int selectedPosition = 0;
    private View.OnClickListener moreClickListener = new VideoListClickListener(this);
    PopupMenu.OnMenuItemClickListener menuListener = new MenuClickListener(this);

    private class VideoListViewHolder {
        ImageView thumbnail; // 视频缩略图。
        TextView titleView; // 文件名。
        TextView timeView; // 上次修改时间。
        TextView sizeView; // 文件大小。
        ImageView moreButton; // 更多按钮。
    }

    public VideoListAdapter(Context context, List<VideoItem> videos, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.videos = videos;
    }

    /**
     * Only the list reference is replaced, so later hide removals apply to the new list.
     */
    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<VideoItem> getVideos() {
        return videos;
    }

    /**
     * An empty hidden name aborts without a message. If the target name exists or renameTo fails,
     * a toast reports it and the item stays untouched. On success the item is retitled, marked
     * private, reset to play position 0, saved and removed from the list, and the handler message
     * is followed by a success toast.
     */
    final void hideVideo(VideoItem video) {
        String title = FileNameUtil.getHiddenName(video.getTitle());
        if (!title.equals("")) {
            File oldFile = new File(video.getPath() + "/" + video.getTitle());
            File newFile = new File(video.getPath() + "/" + title);
            if (newFile.exists()) {
                Toast.makeText(context, R.string.file_rename_exists, Toast.LENGTH_LONG).show();
            } else {
                if (oldFile.renameTo(newFile)) {
                    video.setTitle(title);
                    video.setPrivate(true);
                    video.setPlayPosition(0);
                    DbHelper.saveVideo(context, video);
                    videos.remove(video);
                    notifyDataSetChanged();
                    handler.sendEmptyMessage(0);
                    Toast.makeText(context, R.string.hide_success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.hide_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    final void renameVideo(VideoItem video) {
        View view = LayoutInflater.from(context).inflate(R.layout.rename_dialog, null);
        final EditText textInput = (EditText) view.findViewById(R.id.edit_text);
        textInput.setText(FileNameUtil.getNameWithoutExtension(video.getTitle())); // 默认输入文件名
        Selection.setSelection(textInput.getText(), textInput.getText().length());
        // Yes sits on the negative button and runs VideoRenameDialogListener with the input field;
        // no only closes the dialog, and touches outside don't cancel it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.menu_rename)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(view)
                .setNegativeButton(android.R.string.yes,
                        new VideoRenameDialogListener(this, textInput, video))
                .setPositiveButton(android.R.string.no, null)
                .show().setCanceledOnTouchOutside(false);
    }

    final void deleteVideo(VideoItem video) {
        // Unlike the private list, the message shows the stored title as it is.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.file_delete)
                .setMessage(context.getString(R.string.file_delete_confirm, video.getTitle()))
                .setNegativeButton(android.R.string.yes, new VideoDeleteDialogListener(this, video))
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        VideoListViewHolder holder = null;
        if (convertView == null) {
            // The context must be an Activity or this cast throws.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.video_item, parent, false);
            holder = new VideoListViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            holder.titleView = (TextView) view.findViewById(R.id.file_title);
            holder.timeView = (TextView) view.findViewById(R.id.file_time);
            holder.sizeView = (TextView) view.findViewById(R.id.file_size);
            holder.moreButton = (ImageView) view.findViewById(R.id.more_btn);
            // Bound once for each created row; the tag set below on each bind tells the listener
            // which position was tapped.
            holder.moreButton.setOnClickListener(this.moreClickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VideoListViewHolder) view.getTag();
        }

        // 文件item。
        VideoItem item = videos.get(position);

        // 放置更多按钮。
        holder.moreButton.setTag(position);

        // Glide loads the thumbnail straight from the video file's path and shows the default
        // thumbnail while loading or on error.
        Glide.with(context)
                .load(item.getPath() + "/" + item.getTitle())
                .centerCrop()
                .placeholder(R.mipmap.default_thumbnail)
                .error(R.mipmap.default_thumbnail)
                .into(holder.thumbnail);

        // Title.
        holder.titleView.setText(item.getTitle());

        // 最近修改时间。
        holder.timeView.setText(item.getModifyDate() + "");

        // 文件大小。
        holder.sizeView.setText(FileNameUtil.formatSize(item.getSize()));
        return view;
    }
}
