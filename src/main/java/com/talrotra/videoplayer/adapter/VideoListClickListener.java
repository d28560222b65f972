/*
 * Opens a row's popup menu: saves the tapped button's position tag in the adapter's
 * selectedPosition, then shows the list popup menu anchored to the button, with the adapter's
 * menuListener handling the choice.
 */
package com.talrotra.videoplayer.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.talrotra.supervideo.R;

class VideoListClickListener implements View.OnClickListener {
    final VideoListAdapter owner;

    VideoListClickListener(VideoListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View button) {
        owner.selectedPosition = (Integer)button.getTag();
        PopupMenu popup = new PopupMenu(owner.context, button);
        popup.getMenuInflater().inflate(R.menu.popup_menu_list, popup.getMenu());
        popup.setOnMenuItemClickListener(owner.menuListener);
        popup.show();
    }
}
