/*
 * Shows image URL strings as center-cropped cells, 120dp wide and as high as the parent.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsalix.didiweixue.utils.DensityUtil;

import java.util.List;

/**
 * 章节详情的图片条：每项一张图片
 */
public class CommenPictrueAdapter extends ImageItemAdapter<String> {

	public CommenPictrueAdapter(List<String> pictrues, Context context) {
		super(pictrues, context, DensityUtil.dip2px(context, 120), ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void show(ImageView img, String url) {
		// The string goes to the loader unchanged as the image URI.
		imageLoader.displayImage(url, img, options);
	}
}
