/*
 * Callback that XListView invokes when a released pull-down starts a refresh.
 */
package com.pelsalix.didiweixue.widget.xlistview;

/**
 * XListView 下拉刷新
 */
public interface IXListViewRefreshListener {

	public void onRefresh();
}
