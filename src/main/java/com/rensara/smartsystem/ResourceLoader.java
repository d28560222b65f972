package com.rensara.smartsystem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源加载工具类，资源文件都存储在assets文件夹中，这里都以指定图片名称的方式来加载资源。
 */
public class ResourceLoader {
	/**
	 * 
	 * @param context
	 *            Android Context上下文
	 * @param name
	 *            要加载的图片资源名字，包括图片后缀
	 * @return 返回<code>android.graphics.drawable.BitmapDrawable</code>实例
	 */
	public static Drawable loadDrawable(Context context, String name) {
		BitmapDrawable drawable = null;
		try {
			InputStream open = context.getAssets().open(name);
			drawable = new BitmapDrawable(BitmapFactory.decodeStream(open));
			open.close();
		} catch (IOException e) {
			Log.e("ResourceManager", "Assert中" + name + "不存在");
		}
		return drawable;
	}

	/**
	 * 
	 * @param context
	 *            Android Context上下文
	 * @param name
	 *            要加载的图片资源名字，包括图片后缀
	 * @param width
	 *            要缩放的图片宽度
	 * @param height
	 *            要缩放的图片高度
	 * @return 返回<code>android.graphics.drawable.BitmapDrawable</code>实例
	 */
	public static Drawable loadScaledDrawable(Context context, String name,
			float width, float height) {
		Drawable dr = null;
		try {
			InputStream open = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(open);
			open.close();
			if (bitmap != null) {
				Matrix m = new Matrix();
				m.postScale(width / bitmap.getWidth(), height
						/ bitmap.getHeight());
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				dr = new BitmapDrawable(bitmap);
			}
		} catch (IOException e) {
			Log.e("ResourceManager", "Assert中" + name + "不存在");
		}
		return dr;
	}

	/**
	 * 
	 * @param context
	 *            Android Context上下文
	 * @param name
	 *            要加载的图片资源名字，包括图片后缀
	 * @return 返回<code>android.graphics.Bitmap</code>实例
	 */
	public static Bitmap loadBitmap(Context context, String name) {
		Bitmap bitmap = null;
		try {
			InputStream open = context.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(open);
			open.close();
		} catch (IOException e) {
			Log.e("ResourceManager", "Assert中" + name + "不存在");
		}
		return bitmap;
	}

	/**
	 * 加载以9.png结尾的资源文件
	 * 
	 * @param context
	 *            Android Context上下文
	 * @param name
	 *            要加载的图片资源名字，包括图片后缀
	 * @return 返回<code>android.graphics.drawable.NinePatchDrawable</code>实例
	 */
	public static Drawable loadNinePatch(Context context, String name) {
		NinePatchDrawable rd = null;
		try {
			InputStream open = context.getAssets().open(name);
			Bitmap bmp = BitmapFactory.decodeStream(open);
			open.close();
			byte[] chunk = bmp.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				NinePatchInfo ninePatchInfo = NinePatchInfo.parse(chunk);
				rd = new NinePatchDrawable(context.getResources(), bmp, chunk,
						ninePatchInfo.padding, null);
			}
		} catch (IOException e) {
			Log.e("ResourceManager", "Assert中" + name + "不存在");
		}
		return rd;
	}

}
