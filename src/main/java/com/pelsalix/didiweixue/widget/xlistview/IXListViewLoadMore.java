/*
 * Callback that XListView invokes when the user asks for more rows.
 */
package com.pelsalix.didiweixue.widget.xlistview;

/**
 * XListView 上拉加载更多
 */
public interface IXListViewLoadMore {

	public void onLoadMore();
}
