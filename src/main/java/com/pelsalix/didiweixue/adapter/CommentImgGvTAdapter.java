package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.utils.DensityUtil;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;

import java.util.List;

/**
 * 提问所带图片的网格，每格显示一张服务端图片。
 */
public class CommentImgGvTAdapter extends BaseAdapter {

	private List<Pictrue> pictrues;
	private Context ctx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CommentImgGvTAdapter(List<Pictrue> pictrues, Context ctx) {
		this.pictrues = pictrues;
		this.ctx = ctx;
		imageLoader = MyApplication.getInstance().getImageLoader();
		options = ImageLoderUtil.getImageOptions();
	}

	@Override
	public int getCount() {
		return pictrues.size();
	}

	@Override
	public Pictrue getItem(int position) {
		return pictrues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(ctx);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(ctx, 80)));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.displayImage(pictrues.get(position).getPictureUrl(), img, options);
		return img;
	}
}
