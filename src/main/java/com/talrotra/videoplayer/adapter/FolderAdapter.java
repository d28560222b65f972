/*
 * Binds a list of folder items to list rows, showing each folder's name and video count. Rows are
 * reused through a view holder stored as the view tag, and setFolders swaps in a whole new list
 * and redraws.
 */
package com.talrotra.videoplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.FolderItem;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
	private Context context = null;
	private List<FolderItem> folders; 

	private class FolderViewHolder {
		TextView nameView; // 文件夹名称。
		TextView countView; // 视频数量。
	}
	
	public FolderAdapter(Context context, List<FolderItem> folders) {
		this.context = context;
		this.folders = folders;
	}
	
	public void setFolders(List<FolderItem> folders) {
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
		FolderViewHolder holder;
		if (convertView == null) {
			// The context is cast to Activity to reach its inflater, so the adapter must be built
			// with an Activity context or this cast throws.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.folder_item, parent, false);
			holder = new FolderViewHolder();
			holder.nameView = (TextView)view.findViewById(R.id.folder_name);
			holder.countView = (TextView)view.findViewById(R.id.child_num);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FolderViewHolder)view.getTag();
		}
		
		FolderItem item = folders.get(position);
		holder.nameView.setText(item.getName());
		// Plural only above one: 3 gives "3 Videos", while 1 and 0 both take the singular, e.g. "0
		// Video".
		holder.countView.setText(item.getCount() + (item.getCount() > 1? " Videos":" Video"));
		return view;
	}
}
