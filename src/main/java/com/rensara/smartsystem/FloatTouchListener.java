package com.rensara.smartsystem;

import android.view.MotionEvent;
import android.view.View;

class FloatTouchListener implements View.OnTouchListener {
	int startX;
	int startY;
	int origX;
	int origY;
	final FloatBadgeManager manager;
	private final int clickSlop;

	FloatTouchListener(FloatBadgeManager floatIconManager, int slop) {
		manager = floatIconManager;
		clickSlop = slop;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			origX = manager.params.x;
			origY = manager.params.y;
			break;
		case MotionEvent.ACTION_UP:
			int dx = (int) event.getRawX() - startX;
			int dy = (int) event.getRawY() - startY;
			if (dx * dx + dy * dy < clickSlop * clickSlop) {
				manager.onIconClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx2 = (int) event.getRawX() - startX;
			int dy2 = (int) event.getRawY() - startY;
			manager.params.x = origX + dx2;
			manager.params.y = origY + dy2;
			// 最后刷新布局
			manager.windowManager.updateViewLayout(manager.rootView, manager.params);
			break;
		default:
			break;
		}
		
		return false;
	}
}
