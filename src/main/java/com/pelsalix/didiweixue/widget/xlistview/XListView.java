/*
 * Connects XListViewBase's gesture handling to two listeners. Passing a listener turns that
 * feature on and passing null turns it off. The base class's pull and footer events are then
 * forwarded to whichever listener is set, and the stop and no-more calls feed state back into the
 * base class.
 */
package com.pelsalix.didiweixue.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 刷新和加载更多各用一个监听，设置监听即开启对应功能。
 */
public class XListView extends XListViewBase {

	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
		enableRefresh(listener != null);
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mLoadMoreListener = listener;
		enableLoad(listener != null);
	}

	/** 停止刷新并显示刷新时间 */
	public void stopRefresh(String time) {
		setRefreshTime(time);
		stopRefresh();
	}

	/** 没有更多数据：列表尾显示提示，不再加载 */
	public void noMoreForShow() {
		setNoMore(true);
	}

	/** 重新允许加载更多（刷新后） */
	public void startPullLoad() {
		setNoMore(false);
	}

	@Override
	protected void onPullRefresh() {
		// The base class calls this only while refresh is enabled, which requires a non-null
		// listener.
		mRefreshListener.onRefresh();
	}

	@Override
	protected void onPullLoad() {
		mLoadMoreListener.onLoadMore();
	}
}
