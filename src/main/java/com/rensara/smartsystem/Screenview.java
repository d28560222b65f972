package com.rensara.smartsystem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

public class Screenview extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 根视图，添加截屏图片和关闭按钮
		FrameLayout rootView = new FrameLayout(this);
		rootView.setBackgroundColor(Color.argb(192, 51, 51, 51));
		// 截屏图片
		ImageView screenView = SmartSystemManager.getInstance().createNextScreen(this);
		if (screenView != null) {
			rootView.addView(screenView);
		} else {
			finish();
		}
		// 关闭按钮
		ImageView btnView = createCloseButton(this);
		btnView.setOnClickListener(new ScreenCloseListener(this));
		rootView.addView(btnView);
		setContentView(rootView);
	}

	/**
	 * 创建<code>android.widget.ImageView</code>实例作为截屏页面上的关闭按钮
	 */
	private ImageView createCloseButton(Context context) {
		ImageView view = new ImageView(context);
		int imgSize = SmartSystemUtils.dpToPx(context, 35f);
		view.setImageDrawable(ResourceLoader.loadDrawable(context,
				"mbappss_close.png"));
		LayoutParams lp = new LayoutParams(imgSize, imgSize);
		lp.gravity = Gravity.RIGHT;
		lp.rightMargin = 10;
		lp.topMargin = 10;
		view.setLayoutParams(lp);
		return view;
	}
}
