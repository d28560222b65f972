/*
 * Applies a rename typed into the private list's dialog: the trimmed input plus the original
 * extension becomes a hidden name, and the file is renamed within its folder. On success the
 * item's title and database record are updated, the adapter redraws and its handler gets message
 * 0. A name clash or a failed rename shows a toast.
 */
package com.talrotra.videoplayer.adapter;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.FileNameUtil;

import java.io.File;

class RenameDialogListener implements DialogInterface.OnClickListener {
	final PrivateVideoAdapter owner; 
	final EditText textInput;
	final String originalName;
	final VideoItem video;
	
	RenameDialogListener(PrivateVideoAdapter owner, EditText textInput, String originalName, VideoItem video) {
		this.owner = owner;
		this.textInput = textInput;
		this.originalName = originalName;
		this.video = video;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newText = textInput.getText().toString().trim();
		// 新输入的文件名不能为空。
		if(newText == null || newText.equals("")) {
			return;
		}
		
		// 用户输入的名字加上原扩展名。
		if(newText.equals(FileNameUtil.getNameWithoutExtension(originalName))) {
			// Input equal to the current base name is a no-op, so no rename is attempted.
			return;
		}
		String title = newText + "." + FileNameUtil.getExtension(originalName);

		// 隐藏名。
		title = FileNameUtil.getHiddenName(title);
		
		try {
			File oldFile = new File(video.getPath() + "/" + video.getTitle());
			// The new file stays in the old file's parent folder.
			File newFile = new File(oldFile.getParent(), title.trim());
			if(newFile.exists()) {
				Toast.makeText(owner.context, R.string.file_rename_exists, Toast.LENGTH_LONG).show();
			} else {
				if(oldFile.renameTo(newFile)) {
					// The title comes from newFile.getName(), which is the trimmed hidden name.
					video.setTitle(newFile.getName()); // 改名。
					DbHelper.saveVideo(owner.context, video);
					owner.notifyDataSetChanged();
					owner.handler.sendEmptyMessage(0);
				} else {
					Log.e("dev", oldFile.getAbsolutePath());
					Log.e("dev", newFile.getAbsolutePath());
		    		Toast.makeText(owner.context, R.string.file_rename_failed, Toast.LENGTH_LONG).show();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
    		Toast.makeText(owner.context, R.string.file_rename_failed, Toast.LENGTH_LONG).show();
		}
	}	
}
