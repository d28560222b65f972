/*
 * Confirm-button handler for renaming a video. It keeps the old extension, renames the file inside
 * its current folder and, only on success, updates the item's title, saves it to the database,
 * refreshes the list and sends message 0 to the adapter's handler.
 */
package com.talrotra.videoplayer.adapter;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.DbHelper;
import com.talrotra.videoplayer.db.FileNameUtil;

import java.io.File;

class VideoRenameDialogListener implements DialogInterface.OnClickListener{
    final VideoListAdapter adapter;
    final EditText nameInput;
    final VideoItem item;
    VideoRenameDialogListener(VideoListAdapter adapter,EditText nameInput,VideoItem item){
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.item  = item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString().trim();
        // An empty name, or one equal to the current name without its extension, does nothing.
        if(name == null || name.equals("") ||
                name.equals( FileNameUtil.getNameWithoutExtension(item.getTitle()))){
            return;
        }
        // The old extension is added back, so title "clip.mp4" with input "holiday" becomes
        // "holiday.mp4".
        name = name + "." + FileNameUtil.getExtension(item.getTitle());
        try{
            File oldFile = new File(item.getPath() + "/" + item.getTitle());
            File newFile = new File(oldFile.getParent(), name.trim());
            // An existing file with the target name is never overwritten; the user gets the
            // "exists" toast instead.
            if(newFile.exists()){
                Toast.makeText(adapter.context, R.string.file_rename_exists,Toast.LENGTH_LONG).show();
            }else{
                // renameTo returning false, for example on a failed move, leaves the item and the
                // database unchanged.
                if(oldFile.renameTo(newFile)){
                    item.setTitle(newFile.getName());
                    DbHelper.saveVideo(adapter.context, item);
                    adapter.notifyDataSetChanged();
                    adapter.handler.sendEmptyMessage(0);

                }else{
                    Toast.makeText(adapter.context, R.string.file_rename_failed,Toast.LENGTH_LONG).show();
                }
            }
        }catch (SecurityException e){
            Toast.makeText(adapter.context, R.string.file_rename_failed,Toast.LENGTH_LONG).show();
        }
    }
}
