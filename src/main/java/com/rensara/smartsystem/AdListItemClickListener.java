/*
 * Handles a tap on an ad row. It refreshes the adapter, opens the tapped ad, and reports a click
 * event. It then saves the ad's id and version as clicked, so that later versions count as
 * unclicked.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class AdListItemClickListener implements AdapterView.OnItemClickListener {
	final AdListManager owner;

	private final Context context;
	private final boolean fromList;
    
    AdListItemClickListener(AdListManager owner, Context context, boolean fromList) {
    	this.owner = owner;
    	this.context = context;
    	this.fromList = fromList;
    }
 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if (owner.listAdapter != null) owner.listAdapter.notifyDataSetChanged();
    	
    	AdItem item = owner.ads.get(position);
    	SmartSystemUtils.openAd(context, item);
    	// A true fromList gives the event name "clicklist" and false gives "clickdialog";
    	// showAdDialog builds its list with true.
    	owner.reportEvent(context, item, "click" + (fromList ? "list" : "dialog"));
    	SmartSystemUtils.saveClickId(context, Integer.parseInt(item.getId()), item.getVersion());
    }
}
