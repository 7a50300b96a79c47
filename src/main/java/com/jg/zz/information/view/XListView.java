/*
 * Narrows XListViewBase to one listener. The constructor turns refresh on, setPullLoadEnable
 * toggles loading, and the base's pull hooks are forwarded to the listener set last.
 */
package com.jg.zz.information.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelsalix.didiweixue.widget.xlistview.XListViewBase;

/**
 * 资讯列表：下拉刷新一直开启，加载更多由 setPullLoadEnable 开关，两者都通知同一个监听。
 */
public class XListView extends XListViewBase {

	private IXListViewListener mListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableRefresh(true);
	}

	public void setPullLoadEnable(boolean enable) {
		enableLoad(enable);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPullRefresh() {
		// With no listener set, a pull is ignored rather than failing.
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	protected void onPullLoad() {
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
