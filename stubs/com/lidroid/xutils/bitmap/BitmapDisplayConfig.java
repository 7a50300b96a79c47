/*
 * Stand-in for xUtils 2's BitmapDisplayConfig: how BitmapUtils shows an image (the picture shown
 * while it loads).
 */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/**
 * Holds only the loading picture, whereas xUtils's config also carries a failure picture, a size
 * limit and a show animation.
 */
public class BitmapDisplayConfig {
    private Drawable loadingDrawable;

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }
}
