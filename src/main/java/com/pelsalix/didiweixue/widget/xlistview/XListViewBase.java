/*
 * Extends ListView with a pull-down header and a pull-up or tap footer, both built in code and
 * added as unselectable views. onTouchEvent tracks vertical movement between events. It grows the
 * header height or the footer's bottom padding by that movement divided by OFFSET_RADIO, and on
 * release it either starts a refresh or load or springs back. Subclasses receive onPullRefresh and
 * onPullLoad and must call stopRefresh and stopLoadMore when their work ends; until then further
 * pulls of that kind are ignored. The footer hint is recomputed by showFooterState from mLoading,
 * mNoMore and mFooterPull.
 */
package com.pelsalix.didiweixue.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 两种 XListView 的共同部分：列表头显示下拉刷新的状态和上次更新时间，列表尾显示加载更多。
 * 下拉超过 60dp 松开即刷新；拉到底部再上拉超过 60dp 松开，或点列表尾，即加载更多。
 * 头和尾都不可选，所以第一条数据的 position 是 1。
 */
public abstract class XListViewBase extends ListView {

	/**
	 * Damping factor: finger travel is divided by this, so a 180 px drag changes the header height
	 * or footer pull by 100 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;

	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;

	/**
	 * 60dp converted to pixels, the distance a pull must exceed to trigger on release; at density
	 * 2 it is 120 px.
	 */
	private final int mPullDistance;
	/**
	 * Raw Y of the previous touch event, or -1 when no gesture is being tracked.
	 */
	private float mLastY = -1;
	/**
	 * Extra bottom padding of the footer while it is pulled up, in pixels; setFooterPull keeps it
	 * from going negative.
	 */
	private int mFooterPull;

	private boolean mEnableRefresh, mRefreshing;
	private boolean mEnableLoad, mLoading, mNoMore;

	public XListViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		initHeader(context);
		initFooter(context);
	}

	private void initHeader(Context context) {
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// Starting at height 0 hides the header until a pull gives it height, and keeps
		// getHeaderHeight a pixel value rather than MATCH_PARENT or WRAP_CONTENT.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so it takes adapter position 0 and every data row is shifted by
		// one.
		addHeaderView(header, null, false);
	}

	private void initFooter(Context context) {
		LinearLayout footer = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		// A sixth of the pull distance, e.g. 20 px at density 2, used as both top and bottom
		// padding.
		int padding = mPullDistance / 6;
		mFooterContent.setPadding(0, padding, 0, padding);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterContent.addView(mFooterHint);
		// Stays hidden until enableLoad(true) is called.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same guard as the pull gesture, so taps while loading or after
				// setNoMore(true) do nothing.
				if (canLoad()) {
					startLoadMore();
				}
			}
		});
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	/** 下拉松开后：通知刷新 */
	protected abstract void onPullRefresh();

	/** 上拉松开或点列表尾后：通知加载更多 */
	protected abstract void onPullLoad();

	protected void enableRefresh(boolean enable) {
		mEnableRefresh = enable;
	}

	protected void enableLoad(boolean enable) {
		mEnableLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooterState();
	}

	protected void setNoMore(boolean noMore) {
		mNoMore = noMore;
		showFooterState();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		// When no refresh is running this does nothing, so a header that is only partly pulled is
		// left as it is.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		// Clears the flag even if no load was running; the footer then shows the no-more hint or
		// the idle hint.
		mLoading = false;
		showFooterState();
	}

	private boolean canLoad() {
		// False while a load runs or after setNoMore(true); the same check also blocks footer
		// pulls in onTouchEvent.
		return mEnableLoad && !mLoading && !mNoMore;
	}

	private void startLoadMore() {
		// The flag and footer are updated before the callback, so a listener that calls
		// stopLoadMore synchronously still leaves the footer idle.
		mLoading = true;
		showFooterState();
		onPullLoad();
	}

	private void showFooterState() {
		// Loading takes priority over noMore, and only in the idle case does the hint depend on
		// how far the footer is pulled.
		mFooterProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		if (mLoading) {
			mFooterHint.setText("正在加载...");
		} else if (mNoMore) {
			mFooterHint.setText("没有更多了");
		} else {
			mFooterHint.setText(mFooterPull > mPullDistance ? "松开载入更多" : "查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Clamped at zero, so an upward move cannot give the layout a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		// While refreshing, the hint stays fixed whatever the height; otherwise it switches once
		// the height passes mPullDistance.
		if (mRefreshing) {
			mHeaderHint.setText("正在刷新...");
		} else {
			mHeaderHint.setText(lp.height > mPullDistance ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(0, pull);
		// Pulling adds only to the bottom padding, so the footer grows by exactly mFooterPull.
		mFooterContent.setPadding(0, mPullDistance / 6, 0, mPullDistance / 6 + mFooterPull);
		showFooterState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event that arrives with no gesture tracked starts from its own position, which makes
		// its delta zero.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header has priority. It grows when the list is at its top and the finger moves
			// down, and once open it also shrinks on upward moves.
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
			} else if (canLoad() && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// The footer applies only when the last adapter position is visible and loading is
				// allowed; a deltaY of -90 adds 50 px of pull.
				setFooterPull((int) (mFooterPull - deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// Any other action, such as UP or CANCEL, ends the gesture.
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (mEnableRefresh && getHeaderHeight() > mPullDistance) {
					// mRefreshing is set before setHeaderHeight so the hint switches to the
					// refreshing text, and the header snaps to exactly mPullDistance while the
					// work runs.
					mRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					setHeaderHeight(mPullDistance);
					onPullRefresh();
				} else {
					// Released below the threshold: the header collapses without a refresh.
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// Read before setFooterPull(0), which resets mFooterPull.
				boolean load = mFooterPull > mPullDistance;
				setFooterPull(0);
				// Checked again because state such as mNoMore may have changed since the pull
				// started.
				if (load && canLoad()) {
					startLoadMore();
				}
			}
			break;
		}
		// The ListView still receives every event, including those used for pulling, so it keeps
		// scrolling and handling clicks.
		return super.onTouchEvent(ev);
	}
}
