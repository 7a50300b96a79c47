package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;

import java.util.List;

/**
 * 发布提问时已选图片的网格。路径为""的格子是添加图片的按钮；图片选满后列表里没有这一格，isFull为true。
 */
public class ShareImgGvAdapter extends BaseAdapter {

	private List<String> pics;
	private Context ctx;
	private int width;
	private boolean full = false;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ShareImgGvAdapter(List<String> pics, Context ctx, int width) {
		this.pics = pics;
		this.ctx = ctx;
		this.width = width;
		imageLoader = MyApplication.getInstance().getImageLoader();
		options = ImageLoderUtil.getImageOptions();
	}

	public boolean isFull() {
		return full;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public String getItem(int position) {
		return pics.get(position);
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
			img.setLayoutParams(new AbsListView.LayoutParams(width, width));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = pics.get(position);
		if ("".equals(path)) {
			imageLoader.cancelDisplayTask(img);
			img.setImageResource(R.drawable.share_add_pic);
		} else {
			imageLoader.displayImage("file://" + path, img, options);
		}
		return img;
	}
}
