/*
 * Fills full-width, center-cropped grid cells with Pictrue items, loading each from its picture
 * URL through the shared image loader.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.utils.DensityUtil;

import java.util.List;

/**
 * 提问所带图片的网格，每格显示一张服务端图片。
 */
public class CommentImgGvTAdapter extends ImageItemAdapter<Pictrue> {

	public CommentImgGvTAdapter(List<Pictrue> pictrues, Context ctx) {
		// Width follows the grid column. Only the height is fixed: 80dp, converted to pixels for
		// this device.
		super(pictrues, ctx, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ctx, 80));
	}

	@Override
	protected void show(ImageView img, Pictrue pictrue) {
		imageLoader.displayImage(pictrue.getPictureUrl(), img, options);
	}
}
