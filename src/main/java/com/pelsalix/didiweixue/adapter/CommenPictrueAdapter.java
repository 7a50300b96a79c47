package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.utils.DensityUtil;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;

import java.util.List;

/**
 * 章节详情的图片条：每项一张图片
 */
public class CommenPictrueAdapter extends BaseAdapter {
	private List<String> pictrues;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public CommenPictrueAdapter(List<String> pictrues, Context context) {
		this.pictrues = pictrues;
		this.context = context;
		loader = ImageLoader.getInstance();
		options = ImageLoderUtil.getImageOptions();
	}

	@Override
	public int getCount() {
		return pictrues.size();
	}

	@Override
	public Object getItem(int position) {
		return pictrues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 120),
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		loader.displayImage(pictrues.get(position), image, options);
		return image;
	}
}
