package com.rensara.smartsystem;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class FloatHandler extends Handler {
	final FloatBadgeManager manager;

	FloatHandler(FloatBadgeManager floatIconManager) {
		this.manager = floatIconManager;
	}

	@Override
	public void handleMessage(Message msg) {
		int type;
		switch (msg.what) {
		case 1:
			manager.updateView(null);
			manager.notifyCallback();
			break;
		case 2:
			if (manager.context != null) {
				Bitmap bitmap = AdListManager.getInstance().getAdBitmap(
						manager.context, SmartSystemUtils.spriteFileName);
				if (bitmap != null) {
					manager.iconView.setImageBitmap(bitmap);
				} else {
					type = manager.getSpriteResId(manager.context);
					if (type < 0) {
						manager.iconView.setImageDrawable(ResourceLoader
								.loadDrawable(manager.context,
										"mbappsl_sprite.png"));
					} else {
						manager.iconView.setImageResource(type);
					}
				}
			}
		}
	}
}
