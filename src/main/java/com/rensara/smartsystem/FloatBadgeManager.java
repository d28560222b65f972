package com.rensara.smartsystem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理悬浮的小精灵icon和当前未点击的广告数。
 */
public class FloatBadgeManager {
	
	private static FloatBadgeManager instance;
	
	public static synchronized FloatBadgeManager getInstance(){
		if (instance == null) {
			instance = new FloatBadgeManager();
		}
		return instance;
	}
	
    Context context = null;
    
    WindowManager windowManager = null;
    
    WindowManager.LayoutParams params = null;
    
    FrameLayout rootView = null;
    
    ImageView iconView = null;

    private TextView badgeView = null;
    
    private List<AdItem> adList = null;
    
    private boolean clicked = false;

    private Handler handler = new FloatHandler(this);
    
    private boolean initialized = false;
    
    private boolean attached = false;

    private boolean enabled = false;
    
    private CountCallback callback = null;

    /**
	 * 更新当前未点击的广告列表
	 * 
	 * @param adList
	 *            更新后的广告列表
	 */
	public void updateAdList(Context context, List<AdItem> adList) {
    	this.adList = adList;
    	refresh();
    	Map<Integer, String> map = new HashMap<Integer, String>();
    	for (int i = 0; i < this.adList.size(); i++) {
			AdItem ad = this.adList.get(i);
			map.put(Integer.parseInt(ad.getId()), ad.getVersion());
		}
    	SmartSystemUtils.refreshClickState(context, map);
    }
    
	public void updateIcon() {
    	handler.sendEmptyMessage(2);
    }
	
	public void refresh() {
		handler.sendEmptyMessage(1);
	}
	
	/*
	 * 初始化小精灵icon
	 */
    public void init(Activity ac) {
		adList = null;
		clicked = false;
		if (!initialized && ac != null) {
			// 初始化WindowManager
			windowManager = (WindowManager) ac.getApplication().getSystemService(Context.WINDOW_SERVICE);

			// 悬浮窗口相关设置
			params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = PixelFormat.TRANSLUCENT;
			params.x = SmartSystemUtils.floatX;
			params.y = SmartSystemUtils.floatY;
			// 根视图，添加精灵icon和提示气泡
			rootView = new FrameLayout(ac);
			iconView = new ImageView(ac);
			FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(
					SmartSystemUtils.dpToPx(ac, 50f), SmartSystemUtils.dpToPx(ac, 50f));
			lParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
			iconView.setLayoutParams(lParam);
			rootView.addView(iconView);

			badgeView = new TextView(ac);
			badgeView.setBackgroundDrawable(ResourceLoader.loadNinePatch(ac, "mbappsl_num_bg.9.png"));
			badgeView.setTextColor(Color.WHITE);
			badgeView.setTextSize(10);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setVisibility(View.GONE);
			FrameLayout.LayoutParams bParam = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			bParam.gravity = Gravity.TOP | Gravity.RIGHT;
			badgeView.setLayoutParams(bParam);
			rootView.addView(badgeView);
			// 给icon添加拖动和点击事件监听器
			int clickSlop = SmartSystemUtils.dpToPx(ac, 15f);
			rootView.setOnTouchListener(new FloatTouchListener(this, clickSlop));

			initialized = true;
			if (ac != null) {
				context = null;
				context = ac;
			}
		}
	}
    
    /**
     * 重置当前Activity上下文对象，并对小精灵进行信息显示，例如广告条数提示。
     * 
     * @param ac 当前的Activity对象
     */
    public void updateView(Activity ac) {
    	if (initialized) {
			// 重置上下文对象
			if (ac != null) {
				context = null;
				context = ac;
			}
			// 更新悬浮窗信息显示，并决定是否显示
			if (enabled) {
				int type = Integer.parseInt(SmartSystemUtils.floatFlags, 2);
				if (adList == null || adList.size() == 0 || (type & 0x0004) == 0) {
					// 没有广告、配置文件中不开启小精灵都要去除小精灵视图
					if (attached) {
						removeView();
					}
				} else {
					if ((type & 0x0002) > 0 && clicked) {
						// 配置文件中设置了点击退出，并且广告已经点击过了，去除小精灵视图
						if (attached) {
							removeView();
						}
					} else {
						int count = SmartSystemUtils.getUnclickedCount();
						if (count <= 0) {
							badgeView.setVisibility(View.GONE);
						} else {
							badgeView.setText(count + "");
							badgeView.setVisibility(View.VISIBLE);
						}
						
						if (attached) {
							windowManager.updateViewLayout(rootView, params);
						} else {
							attached = true;
							windowManager.addView(rootView, params);
						}
					}
				}
			}
		}
    }
    
    /**
     * 移除小精灵视图
     */
    private void removeView() {
    	attached = false;
		try {
			windowManager.removeView(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 小精灵视图点击事件处理方法：配置值末位为1时展开广告，否则以列表方式显示广告；<br>
     * 配置值第二位为1时，点击之后移除小精灵视图。
     */
    final void onIconClick() {
        try {
        	clicked = true;
    		if (context != null) {
    			int type = Integer.parseInt(SmartSystemUtils.floatFlags, 2);
    			if ((type & 0x0001) > 0) {
    				SmartSystemManager.getInstance().showAd(context);
    			} else {
    				AdListManager.getInstance().showAdDialog(context,
							SmartSystemUtils.listTitle);
    			}
    			
    			if ((type & 0x0002) > 0) {
    				removeView();
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    int getSpriteResId(Context ac) {
        try {
            String rClassName = ac.getPackageName() + ".R$drawable";  
            Class<?> rClazz = Class.forName(rClassName);  
            return rClazz.getField("mbappss_sprite").getInt(rClazz);  
        } catch (Exception e) {
            return -1;  
        } 
    }
	
	/**
	 * 根据配置值末位决定展开广告，或以列表的形式显示广告
	 * @param context  Android上下文环境
	 */
    public void startFloat(Context context) {
		try {
			int type = Integer.parseInt(SmartSystemUtils.floatFlags, 2);
			if ((type & 0x0001) > 0) {
				SmartSystemManager.getInstance().showAd(context);
			} else {
				AdListManager.getInstance().showAdDialog(context,
						SmartSystemUtils.listTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public void setCallback(CountCallback callback) {
    	this.callback = callback; 
    	notifyCallback();
    }
    
    public void clearCallback() {
    	callback = null;
    }
    
    final void notifyCallback(){
    	if (callback != null) {
			if (adList == null || adList.size() == 0) {
				callback.onResult(false, 0);
			} else {
				int count = SmartSystemUtils.getUnclickedCount();
				if (count <= 0) {
					count = 0;
				}
				callback.onResult(true, count);
			}
		}
    }
    
}
