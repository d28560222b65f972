/*
 * Handler that, on message 1 (sent by ListFetcher after a fetch attempt), reports an "initsdk"
 * stat with the status code and request duration held in the manager's shared RequestStats, but
 * only once the manager has a context.
 */
package com.rensara.smartsystem;

import android.os.Handler;
import android.os.Message;

class InitStatHandler extends Handler {

	final SmartSystemManager owner;
	
	InitStatHandler(SmartSystemManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {	
		switch(msg.what){
		case 1:
			if(null != owner.context){
				// The duration is clamped to 0 when endTime is before startTime; for example,
				// start 1000 and end 900 send time=0, while start 1000 and end 1250 send time=250.
				String statExtra = "&code="+owner.requestStats.statusCode+"&time="+(owner.requestStats.endTime>=owner.requestStats.startTime? (owner.requestStats.endTime-owner.requestStats.startTime):0L);
				SmartSystemUtils.reportStat(owner.context, "initsdk"+statExtra);
			}
			break;
		}
	}
}
