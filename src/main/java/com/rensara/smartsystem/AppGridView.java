package com.rensara.smartsystem;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppGridView extends Activity {
	private GridView gridView = null;
	List<AdItem> appList = null;
	AppGridAdapter adapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String listTitle = SmartSystemUtils.listTitle;
		// 界面布局
		// 根视图
		FrameLayout rootView = new FrameLayout(this);

		LinearLayout gridlay = new LinearLayout(this);
		gridlay.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		gridlay.setOrientation(LinearLayout.VERTICAL);

		gridlay.setBackgroundDrawable(ResourceLoader.loadDrawable(this,
				"mbappsl_dialog_bg.png"));

		// 标题栏
		FrameLayout titleLayout = new FrameLayout(this);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				SmartSystemUtils.dpToPx(this, 50f));
		llParam.bottomMargin = SmartSystemUtils.dpToPx(this, 5f);
		titleLayout.setLayoutParams(llParam);
		titleLayout.setBackgroundDrawable(ResourceLoader.loadDrawable(this,
				"mbappsl_bar_bg.png"));
		//返回按钮
		ImageView backView = new ImageView(this);
		Drawable backImg = ResourceLoader.loadDrawable(this, "mbappsl_bar_back.png");
		backView.setImageDrawable(backImg);
		LayoutParams lParam = new LayoutParams(SmartSystemUtils.dpToPx(this, 50f), SmartSystemUtils.dpToPx(this, 50f));
		lParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		backView.setLayoutParams(lParam);
		backView.setOnClickListener(new BackClickListener(this));
		titleLayout.addView(backView);
		//标题
		TextView textView = new TextView(this);
		textView.setText(listTitle);
		textView.setTextSize(20);
		textView.setTextColor(Color.WHITE);
		LayoutParams textParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParam.gravity = Gravity.CENTER;
		textView.setLayoutParams(textParam);
		titleLayout.addView(textView);
		gridlay.addView(titleLayout);

		// 应用列表
		gridView = new GridView(this);
		LinearLayout.LayoutParams gridPar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridPar.gravity = Gravity.CENTER;
		gridView.setLayoutParams(gridPar);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(SmartSystemUtils.dpToPx(this, 105f));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		appList = SmartSystemManager.getInstance().getVisibleAds();
		adapter = new AppGridAdapter(this, appList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AppGridItemClickListener(this));
		gridlay.addView(gridView);
		rootView.addView(gridlay);

		// 提示
		if (SmartSystemUtils.showMarketTips.equals("y")) {
			TextView tipsView = new TextView(this);
			String marketName = SmartSystemUtils.marketName;
			if(marketName.equalsIgnoreCase("samsung")){
				tipsView.setText("Tips: All contents on this page will redirect you to Samsung Market.");
			}else if (marketName.equalsIgnoreCase("amazon")) {
				tipsView.setText("Tips: All contents on this page will redirect you to Amazon Market.");
			}else {
				tipsView.setText("Tips: All contents on this page will redirect you to Google Play Market.");
			}
			tipsView.setTextSize(16);
			tipsView.setTextColor(Color.WHITE);
			tipsView.setLineSpacing(3f, 1.2f);
			LayoutParams tParam = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			tParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			int margin = SmartSystemUtils.dpToPx(this, 6f);
			tParam.setMargins(margin, margin, margin, margin);
			tipsView.setLayoutParams(tParam);
			tipsView.setBackgroundDrawable(ResourceLoader.loadNinePatch(
					AppGridView.this, "mbappsl_tips_bg.9.png"));
			tipsView.setGravity(Gravity.CENTER_VERTICAL);
			int tipPadding = SmartSystemUtils.dpToPx(this, 8f);
			tipsView.setPadding(tipPadding, tipPadding, tipPadding, tipPadding);
			rootView.addView(tipsView);
		}
		setContentView(rootView);
		if (appList != null && appList.size() > 0) {
			SmartSystemUtils.reportStat(AppGridView.this, "showgrid");
		}
	}
}
