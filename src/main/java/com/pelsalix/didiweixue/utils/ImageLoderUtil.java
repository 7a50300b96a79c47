package com.pelsalix.didiweixue.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelsalix.didiweixue.R;

/**
 * The display options the screens share: the default icon while loading, for an empty URL and
 * on failure; images cached in memory and on disc.
 */
public class ImageLoderUtil {

	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * As getImageOptions, drawn round (for avatars).
	 */
	public static DisplayImageOptions getRoundedImageOptions2() {
		return new DisplayImageOptions.Builder()
				.cloneFrom(getImageOptions())
				.displayer(new RoundedBitmapDisplayer(1000))
				.build();
	}
}
