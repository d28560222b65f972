package com.rensara.smartsystem;

import android.view.View;
import android.widget.AdapterView;

class AppGridItemClickListener implements AdapterView.OnItemClickListener {
	final AppGridView gridView;

	AppGridItemClickListener(AppGridView view) {
		this.gridView = view;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		if (this.gridView.adapter != null)
			this.gridView.adapter.notifyDataSetChanged();

		AdItem localAdItem = (AdItem)this.gridView.appList.get(paramInt);
		SmartSystemUtils.openAd(this.gridView, localAdItem);

		SmartSystemManager.getInstance().reportEvent(this.gridView, localAdItem, "clickgrid");

		SmartSystemUtils.saveClickId(this.gridView, Integer.parseInt(localAdItem.getId()), localAdItem.getVersion());
	}
}
