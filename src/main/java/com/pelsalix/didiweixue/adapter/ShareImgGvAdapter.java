/*
 * Shows picked local images as square cells, width by width pixels, loaded from file paths through
 * the shared image loader.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.pelsalix.didiweixue.R;

import java.util.List;

/**
 * 发布提问时已选图片的网格。路径为""的格子是添加图片的按钮；图片选满后列表里没有这一格，isFull为true。
 */
public class ShareImgGvAdapter extends ImageItemAdapter<String> {

	/**
	 * Only stored here. setFull changes neither the list nor the cells.
	 */
	private boolean full = false;

	public ShareImgGvAdapter(List<String> pics, Context ctx, int width) {
		super(pics, ctx, width, width);
	}

	public boolean isFull() {
		return full;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	@Override
	protected void show(ImageView img, String path) {
		if ("".equals(path)) {
			// Cancels a load still running for a recycled cell, so a late image cannot cover the
			// add button.
			imageLoader.cancelDisplayTask(img);
			img.setImageResource(R.drawable.share_add_pic);
		} else {
			imageLoader.displayImage("file://" + path, img, options);
		}
	}
}
