/*
 * Handles a tap on an AppGridView's grid. It refreshes the adapter, opens the tapped entry,
 * reports a "clickgrid" event and then records the entry's id and version, so the adapter's
 * isClickChanged check sees the tap on its next draw.
 */
package com.rensara.smartsystem;

import android.view.View;
import android.widget.AdapterView;

class AppGridItemClickListener implements AdapterView.OnItemClickListener {
	final AppGridView activity;

	AppGridItemClickListener(AppGridView activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		if (this.activity.adapter != null)
			this.activity.adapter.notifyDataSetChanged();

		// The position indexes activity.appList, so this must be the same list the adapter
		// displays.
		AdItem localAdItem = (AdItem)this.activity.appList.get(paramInt);
		SmartSystemUtils.openAd(this.activity, localAdItem);

		SmartSystemManager.getInstance().reportEvent(this.activity, localAdItem, "clickgrid");

		// getId must parse as a decimal integer, the same rule the adapters apply.
		SmartSystemUtils.saveClickId(this.activity, Integer.parseInt(localAdItem.getId()), localAdItem.getVersion());
	}
}
