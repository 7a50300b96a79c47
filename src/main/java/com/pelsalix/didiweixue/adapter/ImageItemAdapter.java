/*
 * Base adapter for lists and grids whose every cell is one ImageView. getView either reuses the
 * recycled view or creates a center-cropped ImageView at the size the subclass gave. It then calls
 * show() to put the item into that view. Subclasses supply only the size and the loading step, and
 * share one ImageLoader instance and one set of display options.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;

import java.util.List;

/**
 * 每项一张图片（居中裁剪，大小由子类给定）的列表，子类在show()里把一项放进图片。
 */
public abstract class ImageItemAdapter<T> extends BaseAdapter {

	protected List<T> items;
	protected Context ctx;
	private int width;
	private int height;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = ImageLoderUtil.getImageOptions();

	public ImageItemAdapter(List<T> items, Context ctx, int width, int height) {
		this.items = items;
		this.ctx = ctx;
		this.width = width;
		this.height = height;
	}

	/**
	 * Called on every bind, including recycled cells, so it must replace whatever image the view
	 * showed before.
	 */
	protected abstract void show(ImageView img, T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view can be cast to ImageView because getView here only ever returns
		// ImageViews.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(ctx);
			// AbsListView.LayoutParams are used because the cell sits directly in a ListView or
			// GridView. Width and height may be pixel sizes or MATCH_PARENT.
			img.setLayoutParams(new AbsListView.LayoutParams(width, height));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		show(img, items.get(position));
		return img;
	}
}
