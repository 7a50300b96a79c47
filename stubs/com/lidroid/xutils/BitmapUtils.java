/*
 * Stand-in for xUtils 2's BitmapUtils: shows images from a URL or file in ImageViews by handing on
 * to Universal Image Loader (memory and disc cache).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    private final ImageLoader loader = ImageLoader.getInstance();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).build();

    /**
     * All instances share the ImageLoader singleton and its default configuration, where xUtils
     * sets up memory and disc caches of its own under the app's cache folder.
     */
    public BitmapUtils(Context context) {
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void display(ImageView view, String uri) {
        loader.displayImage(uri, view, options);
    }

    public void display(ImageView view, String uri, BitmapDisplayConfig config) {
        if (config != null && config.getLoadingDrawable() != null) {
            view.setImageDrawable(config.getLoadingDrawable());
        }
        loader.displayImage(uri, view, options);
    }

    public void clearMemoryCache() {
        loader.clearMemoryCache();
    }

    public void pauseTasks() {
        loader.pause();
    }

    public void resumeTasks() {
        loader.resume();
    }
}
