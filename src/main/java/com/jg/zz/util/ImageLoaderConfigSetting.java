/*
 * Builds the Universal Image Loader settings once per process and keeps them in a static
 * singleton. fromContext first resolves the disk cache directory, then the default display
 * options, then the loader configuration. That order matters because the configuration embeds both
 * the cache directory and the display options. Callers fetch the finished result through
 * getImageLoaderConfiguration.
 */
package com.jg.zz.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelsalix.didiweixue.R;

import java.io.File;

public class ImageLoaderConfigSetting {
	private DisplayImageOptions displayImageOptions;
	private ImageLoaderConfiguration imageLoaderConfiguration;
	private File cacheDir;
	private Context context;
	/**
	 * The context and cache directory used come from the first fromContext call; later calls
	 * return the same object unchanged.
	 */
	private static ImageLoaderConfigSetting setting = null;

	private ImageLoaderConfigSetting() {

	}

	public static ImageLoaderConfigSetting fromContext(Context context) {
		if (setting == null) {
			setting = new ImageLoaderConfigSetting();
			setting.context = context;
			// The cache folder is the relative name "imageloader/Cache", resolved to a real
			// directory by the library's StorageUtils.
			setting.cacheDir = StorageUtils.getOwnCacheDirectory(
					context.getApplicationContext(), "imageloader/Cache");
			setting.initDisplayImageOption();
			setting.initImageLoaderConfiguration();
		}

		return setting;
	}

	public ImageLoaderConfiguration getImageLoaderConfiguration() {
		return imageLoaderConfiguration;
	}

	private void initDisplayImageOption() {
		// One placeholder image serves while loading, for an empty URI and on failure.
		// resetViewBeforeLoading clears a reused view so it never briefly shows an older image.
		// Images fade in over 100 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message)
				.showImageForEmptyUri(R.drawable.message)
				.showImageOnFail(R.drawable.message).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	private void initImageLoaderConfiguration() {
		// Uses 4 loader threads at priority NORM_PRIORITY - 1, which is 5 - 1 = 4. The memory
		// cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and the disk cache at 50 * 1024 *
		// 1024 = 52,428,800 bytes, with files named by the MD5 of their URI. LIFO ordering loads
		// the most recently requested image first. Only one decoded size per URI is kept in
		// memory.
		imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(4).threadPriority(
				Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).discCache(new TotalSizeLimitedDiscCache(cacheDir,
						new Md5FileNameGenerator(), 50 * 1024 * 1024))
				.defaultDisplayImageOptions(displayImageOptions)
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s),readTimeout (30 s)超时时间
				.writeDebugLogs()
				.build();
	}

	/**
	 * The configuration is built inside fromContext, so calling this setter afterwards does not
	 * change the defaults it already holds.
	 */
	public void setDisplayImageOptions(
			DisplayImageOptions displayImageOptions) {
		this.displayImageOptions = displayImageOptions;
	}
}
