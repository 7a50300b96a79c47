/*
 * Pages full screen through the Pictrue list passed as "imgs", starting at "index". A PagerAdapter
 * builds an ImageView for each page on demand and loads it with the application's ImageLoader. A
 * page listener keeps the position label in step. Pages the pager drops are removed from its
 * container.
 */
package com.pelsalix.didiweixue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;

import java.util.List;

/**
 * 全屏看图："imgs"为图片列表，从第"index"张开始，左右滑动切换，点击图片关闭。
 */
public class ImagePagerActivity extends Activity {

	private List<Pictrue> imgs;
	private TextView mIndicator;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		imgs = (List<Pictrue>) getIntent().getSerializableExtra("imgs");
		int index = getIntent().getIntExtra("index", 0);
		imageLoader = MyApplication.getInstance().getImageLoader();
		options = ImageLoderUtil.getImageOptions();
		mIndicator = (TextView) findViewById(R.id.image_pager_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// For index 0 the pager is already on that page and reports no change, so the label is set
		// directly afterwards.
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Shows a 1-based position: position 2 of 5 images reads 3/5.
		mIndicator.setText((position + 1) + "/" + imgs.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(ImagePagerActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			imageLoader.displayImage(imgs.get(position).getPictureUrl(), img, options);
			// Each page gets a new view. destroyItem removes it again, so only the pages the pager
			// keeps stay attached.
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
