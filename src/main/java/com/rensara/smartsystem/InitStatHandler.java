package com.rensara.smartsystem;

import android.os.Handler;
import android.os.Message;

class InitStatHandler extends Handler {

	final AdManager2 owner;
	
	InitStatHandler(AdManager2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {	
		switch(msg.what){
		case 1:
			if(null != owner.context){
				String statExtra = "&code="+owner.requestStats.count+"&time="+(owner.requestStats.lastTime>=owner.requestStats.firstTime? (owner.requestStats.lastTime-owner.requestStats.firstTime):0L);
				SmartSystemUtils.reportStat(owner.context, "initsdk"+statExtra);
			}
			break;
		}
	}
}
