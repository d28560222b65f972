package com.rensara.smartsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MBSTPHReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent data) {
		String intentAction = data.getAction();
		if(intentAction.equals(SmartSystemUtils.actionMbstph)){
			handleAdClick(context, data);
		}else {
			int delaySeconds = (int)(Math.random() * 1000) + 600;
			SmartSystemUtils.scheduleBroadcast(context, delaySeconds);
			Intent intent = new Intent(context, MBSTPHService.class);
			context.startService(intent);
		}
	}
	
	private void handleAdClick(Context context, Intent data){
		Bundle extra = data.getExtras();
		AdItem item = new AdItem();
		item.setId(extra.getString("id"));
		item.setType(extra.getString("type"));
		item.setJumpType(extra.getString("jumpType"));
		item.setJumpUrl(extra.getString("url"));
		item.setJumpPackage(extra.getString("packageName"));
		item.setMarketName(extra.getString("marketName"));
		item.setMarketPackage(extra.getString("marketPackage"));
		item.setStatUrl(extra.getString("tjUrl"));
		item.setPType(extra.getString("pType"));
		SmartSystemUtils.openAdInNewTask(context, item, true);
		MbstphManager.getInstance().reportEvent(context, item, "clickph");
	}
}
