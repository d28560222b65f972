package com.rensara.smartsystem;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MBSTPHService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		MbstphManager.getInstance().init(MBSTPHService.this);
		stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
