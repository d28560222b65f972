package com.rensara.smartsystem;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Webview extends Activity {

	WebView webView;
	ImageView back;
	ImageView forward;
	ImageView refresh;
	ImageView close;
	ImageView loadingIcon;
	Animation anim;

	private final int barColor = 0xfff4f6f3;
	private final int buttonColor = 0xfff7fcf8;
	private final int pressedColor = 0xff228fd0;
	private float density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		density = getResources().getDisplayMetrics().density;
		setupViews();
	}

	/**
	 * 初始化UI，基于<code>android.webkit.WebView</code>实现的简易浏览器界面
	 */
	private void setupViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String url = getIntent().getExtras().getString("url");
		// 根视图
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		//web页面
		FrameLayout fl1 = new FrameLayout(this);
		fl1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 2.0f));
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		fl1.addView(webView);
		loadingIcon = new ImageView(this);
		loadingIcon.setImageDrawable(ResourceLoader.loadDrawable(this,
				"mbappss_page_loading.png"));
		LayoutParams layoutParams = new LayoutParams(dp(50), dp(50));
		layoutParams.gravity = Gravity.CENTER;
		loadingIcon.setLayoutParams(layoutParams);
		fl1.addView(loadingIcon);
		linearLayout.addView(fl1);
		// bar
		LinearLayout linearLayout2 = new LinearLayout(this);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dp(65), 1.0f));
		linearLayout2.setPadding(0, dp(1), 0, 0);
		linearLayout2.setBackgroundColor(barColor);
		back = createNavButton("mbappss_page_back_none.png", 1);
		linearLayout2.addView(back);
		forward = createNavButton("mbappss_page_forward_none.png", 1);
		linearLayout2.addView(forward);
		refresh = createNavButton("mbappss_page_refresh.png", 1);
		linearLayout2.addView(refresh);
		close = createNavButton("mbappss_page_close.png", 0);
		linearLayout2.addView(close);
		linearLayout.addView(linearLayout2);
		
		setContentView(linearLayout);
		//配置WebView
		WebSettings mWebSetting = webView.getSettings();
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		//加载图片动画
		anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		if (anim != null) {
			loadingIcon.startAnimation(anim);
		}
		webView.setWebViewClient(new WebPageClient(this));
		back.setOnTouchListener(new BackTouchListener(this));
		forward.setOnTouchListener(new ForwardTouchListener(this));
		refresh.setOnTouchListener(new RefreshTouchListener(this));
		close.setOnTouchListener(new CloseTouchListener(this));
	}
	
	/**
	 * 根据当前web页面能否后退、前进，更新导航按钮的图标
	 */
	final void updateNavIcons() {
		if (!webView.canGoBack()) {
			back.setImageDrawable(ResourceLoader.loadScaledDrawable(this,
					"mbappss_page_back_none.png", dp(25), dp(25)));
		} else {
			back.setImageDrawable(ResourceLoader.loadScaledDrawable(this,
					"mbappss_page_back_ok.png", dp(25), dp(25)));
		}

		if (webView.canGoForward()) {
			forward.setImageDrawable(ResourceLoader.loadScaledDrawable(this,
					"mbappss_page_forward_ok.png", dp(25), dp(25)));
		} else {
			forward.setImageDrawable(ResourceLoader.loadScaledDrawable(this,
					"mbappss_page_forward_none.png", dp(25), dp(25)));
		}
	}
	
	/**
	 * 按下回退键时，web页面能后退则后退，否则关闭当前页面
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private ImageView createNavButton(String imageName, int rightMargin) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		params.rightMargin = dp(rightMargin);
		imageView.setLayoutParams(params);
		imageView.setClickable(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageDrawable(ResourceLoader.loadScaledDrawable(this,
				imageName, dp(25), dp(25)));
		imageView.setBackgroundColor(buttonColor);
		return imageView;
	}

	/**
	 * 将dp值转换成当前设备的像素值
	 */
	public int dp(int p) {
		return (int) (p * density + 0.5f);
	}
}
