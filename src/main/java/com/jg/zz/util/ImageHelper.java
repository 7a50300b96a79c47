/*
 * Displays local image files in ImageView widgets using xUtils BitmapUtils. The first call to
 * getImageBitmapUtil builds one shared helper, its BitmapUtils and a display config, all kept in
 * static fields. Contexts passed on later calls are ignored.
 */
package com.jg.zz.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageHelper {
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private  static BitmapUtils bitmapUtils;
	private  static BitmapDisplayConfig config;
	private static ImageHelper imageHelper = null;
	
	/**
	 * The BitmapUtils is bound to whichever Context first reaches this method, and that Context is
	 * held for as long as the class stays loaded.
	 */
	public static ImageHelper getImageBitmapUtil(Context mContext){		
		  if(imageHelper == null){
			  imageHelper = new ImageHelper();
			  bitmapUtils = new BitmapUtils(mContext);	
			  config = new BitmapDisplayConfig();
			  // The loading drawable is decoded from a fixed file path. If that file is missing or
			  // unreadable, Drawable.createFromPath yields null.
			  config.setLoadingDrawable(Drawable.createFromPath("/storage/sdcard0/jingge/MINI/releaseFolder/1b93c892-875d-4d5b-a8cd-3fcc1dfb340a_s.png"));
		  }

		
		return imageHelper;
	}

	public static void loadImage(Context mContext, String mPath, ImageView imageView) {
		getImageBitmapUtil(mContext).getBitmapUtils().display(imageView, "file://" +mPath);
		System.out.println("-----------sssss" + mPath);
	}

	public static void loadImage(Context mContext, String mPath, ImageView imageView,double imageWidth,double imageHeight) {
		getImageBitmapUtil(mContext).getBitmapUtils().display(imageView,
				"file://" +mPath);
		System.out.println("-----------sssss" + mPath);
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}
	
	public BitmapDisplayConfig getConfig() {
		return config;
	}
}
