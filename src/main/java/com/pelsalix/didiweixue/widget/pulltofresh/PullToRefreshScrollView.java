package com.pelsalix.didiweixue.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 内容为ScrollView的下拉刷新控件。
 */
public class PullToRefreshScrollView extends PullToRefreshBase {

	private ScrollView mScrollView;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		mScrollView = new ScrollView(context);
		mScrollView.setFillViewport(true);
		return mScrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mScrollView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mScrollView.getChildAt(0);
		return child != null && mScrollView.getScrollY() >= child.getHeight() - mScrollView.getHeight();
	}
}
