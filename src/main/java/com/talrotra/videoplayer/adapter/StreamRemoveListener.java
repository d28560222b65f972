/*
 * Removes a stream row: reads the row position from the tapped button's tag, deletes that stream
 * from the database, drops it from the adapter's list and redraws.
 */
package com.talrotra.videoplayer.adapter;

import android.view.View;

import com.talrotra.videoplayer.bean.StreamItem;
import com.talrotra.videoplayer.db.DbHelper;

/**
 * Stream item 移除点击监听器。
 */
class StreamRemoveListener implements View.OnClickListener {
	final StreamAdapter owner;
	
	StreamRemoveListener(StreamAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		int selectedPosition = (Integer) view.getTag();
		StreamItem stream = owner.streams.get(selectedPosition);
		DbHelper.deleteStream(owner.context, stream);
		owner.streams.remove(stream);
		owner.notifyDataSetChanged();
	}
}
