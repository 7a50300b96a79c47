package com.pelsalix.didiweixue.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片 ViewPager：每 4 秒翻到下一张（最后一张之后回到第一张），当前页的 dot 用选中背景，
 * 点击图片回调 OnPagerClickCallback。
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long ROLL_INTERVAL = 4000;

	private List<String> mUriList = new ArrayList<String>();
	private final ArrayList<View> mDots;
	private final int mFocusedRes;
	private final int mNormalRes;
	private final OnPagerClickCallback mCallback;
	private final Handler mHandler = new Handler();

	private final Runnable mRollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mUriList.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % mUriList.size());
			}
			mHandler.postDelayed(this, ROLL_INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, ArrayList<View> dots, int focusedRes,
			int normalRes, OnPagerClickCallback callback) {
		super(context);
		mDots = dots;
		mFocusedRes = focusedRes;
		mNormalRes = normalRes;
		mCallback = callback;
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setBackgroundResource(i == position ? mFocusedRes : mNormalRes);
				}
			}
		});
	}

	public void setUriList(List<String> uriList) {
		mUriList = uriList;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUriList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(mUriList.get(position), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.onPagerClick(position);
						}
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void startRoll() {
		mHandler.removeCallbacks(mRollRunnable);
		mHandler.postDelayed(mRollRunnable, ROLL_INTERVAL);
	}

	public void stopRoll() {
		mHandler.removeCallbacks(mRollRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopRoll();
		super.onDetachedFromWindow();
	}

	public interface OnPagerClickCallback {
		public void onPagerClick(int position);
	}
}
