/*
 * Handles taps on a private-video row's more button: stores the row position from the button's tag
 * in the adapter's selectedPosition, then shows the private popup menu wired to the adapter's menu
 * listener.
 */
package com.talrotra.videoplayer.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.talrotra.supervideo.R;

/**
 * 隐藏篮视频列表中的“更多”按钮点击监听器。
 */
class PopupClickListener implements View.OnClickListener {
	final PrivateVideoAdapter owner;
	
	PopupClickListener(PrivateVideoAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View button) {
		// 记录当前选中项的位置。
		owner.selectedPosition = (Integer)button.getTag();
		PopupMenu popup = new PopupMenu(owner.context, button);
		popup.getMenuInflater().inflate(R.menu.private_popup_menu_list, popup.getMenu());
		popup.setOnMenuItemClickListener(owner.menuListener);
		popup.show();
	}
}
