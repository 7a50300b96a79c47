/*
 * Shows a paged list of books for the category id passed in the launching Intent. Each page is
 * fetched on a worker thread, and the result goes to the main thread through mHandler. The first
 * load and pull-to-refresh both fetch page 1 into the shared tempBooks field, then post message 0
 * or 1. Load-more fetches the next page and posts message 2 with that page as its object. pageNum
 * and isNoMore are shared by the threads and the handler, and a page shorter than 30 books marks
 * the end of the list. initHandler runs before getAllBooks so the worker thread has a handler to
 * post to.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.PopularBookAdapter;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.HttpUtil;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiweixue.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener	{
		private XListView mListView;
		private PopularBookAdapter mAdapter;
		private List<Book> categorybooks;
		private Handler mHandler;
		private View mProgressBar;
		private String id;
		private ShelfCityService service;
		private List<Book> tempBooks;
		private int pageNum =1;
		private boolean isNoMore =false;
		/**
		* 顶部返回
		* */
		private ImageView mBack;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_category);
		  // The id is passed unchanged as the category argument of every getCategoryBook call in
		  // this class.
		  id = getIntent().getStringExtra("id");
		  initHandler();
		  initView();
		  initListener();
		  getAllBooks();
	}

	/**
	 * Fetches page pageNum into tempBooks and posts message 0. The first load and the retry button
	 * use it.
	 */
	private void getAllBooks()	{
		new Thread()	{
		  public void run() {
			  tempBooks = service.getCategoryBook(
					GetUserInfo.getInstance(CategoryActivity.this).getUId(),
					GetUserInfo.getInstance(CategoryActivity.this).getSId(), 
					id ,String.valueOf(pageNum));
		  mHandler.sendEmptyMessage(0);
		  };
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler()	{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// A null tempBooks means the request failed, and an empty list means the
					// category has no books. Both show the fail panel with a retry button, each
					// with its own text.
					if(tempBooks != null){
						categorybooks.clear();
						if (tempBooks.size() > 0) {
							categorybooks.addAll(tempBooks);
							mAdapter.notifyDataSetChanged();
							// A first page with fewer than 30 books is also the last one. For
							// example, 12 books show the no-more footer at once.
							if (tempBooks.size()<30) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							// tempBooks is cleared so a later message cannot add these rows again.
							tempBooks = null;
							// The progress view is hidden only when books arrived. The other two
							// paths turn it into the fail panel instead.
							mProgressBar.setVisibility(View.GONE); 
						}
						//图书列表为空
						else { 
							mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
							((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有相关信息");
							msgGetFailListener();
						}
					} else {
						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
						((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("相关信息暂时无法获得");
						msgGetFailListener();
					}
					break;
				case 1:
					// On a refresh the list is replaced only when the fetch returned a list, so a
					// failed refresh keeps the old rows.
					mListView.setRefreshTime(getCurrentTime());
					if (tempBooks != null) {
						categorybooks.clear();
						categorybooks.addAll(tempBooks);
						mAdapter.notifyDataSetChanged();
					}
				    mListView.stopRefresh(getCurrentTime());		
				    // Re-enables pull-to-load after a refresh, and isNoMore is reset so the next
				    // load-more asks for page 2.
				    mListView.startPullLoad();
					
			        isNoMore=false;
					if(tempBooks != null && tempBooks.size()<30){
						mListView.stopLoadMore();
						mListView.noMoreForShow();
					}
					tempBooks = null;
					break;
				case 2:
					// The new page comes in the message and is added here, on the main thread.
					if (msg.obj != null) {
						categorybooks.addAll((List<Book>) msg.obj);
					}
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					if (isNoMore) {
						mListView.noMoreForShow();
					}	
					break;
				}
			}
		};
	}

	/**
	 * The retry button shows the loading panel again and reruns getAllBooks, and the views are
	 * then updated by message 0.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(
			new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getAllBooks();
			}
		});	
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.activity_book_category_back);
		mListView = (XListView)findViewById(R.id.activity_category_xlistview);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		// Passes BitmapUtils with pauseOnScroll false and pauseOnFling true, so image loading
		// pauses only while the list is flung.
		mListView.setOnScrollListener(new PauseOnScrollListener(
		MyApplication.getInstance().getBitmapUtils(),false, true));
		mBack.setOnClickListener(this);
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);
		service = new ShelfCityService();
		// The adapter is given this same list instance, so the handler can change categorybooks
		// and call notifyDataSetChanged to update the rows.
		categorybooks = new ArrayList<Book>();
		mAdapter = new PopularBookAdapter(this);
		mAdapter.setBooks(categorybooks);
		mListView.setAdapter(mAdapter);
	}
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()	{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
			// Click positions are one ahead of categorybooks indexes, so position 1 opens the
			// first book.
			Book book = categorybooks.get(position-1);
			Intent intent = new Intent(CategoryActivity.this,BookCityDetailActivity.class);
			intent.putExtra("id", book.getProductId());
			intent.putExtra("ReviewCount", book.getReviewCount());
			intent.putExtra("isSerialize", book.getIsSerialize());
			startActivity(intent);
			}
		});
	}
	/**
	* 下拉刷新
	*/
	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
	
		@Override
		public void onRefresh() {
			new Thread() {
				public void run() {
					// Resetting to page 1 makes the next load-more continue from page 2.
					pageNum = 1;
					long currentTime = System.currentTimeMillis();
					
					tempBooks = service.getCategoryBook(
						GetUserInfo.getInstance(CategoryActivity.this).getUId(),
						GetUserInfo.getInstance(CategoryActivity.this).getSId(),
						id ,String.valueOf(pageNum));
					
					// A fetch under 2000 ms is delayed by a full 2000 ms, not by the remainder.
					// For example, a 500 ms fetch shows its result about 2500 ms after the pull.
					long interalTime = System.currentTimeMillis() - currentTime;
					if (interalTime >= 2000) {
					mHandler.sendEmptyMessage(1);
					} else {
					mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}
			}.start();
		}
}; 
/**
* 上拉加载
* */
private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			// Once isNoMore is set, load-more does nothing until a refresh, or an empty page,
			// resets it.
			if (!isNoMore) {
				new Thread(){
					public void run() {
					if (HttpUtil.isNetworkAvailable(CategoryActivity.this)) {
							// pageNum is increased before the request. A null or empty reply
							// lowers it again so the same page is asked for next time.
							pageNum++;
							List<Book> addCategorybooks = service.getCategoryBook(
							GetUserInfo.getInstance(CategoryActivity.this).getUId(),
							GetUserInfo.getInstance(CategoryActivity.this).getSId(), 
							id ,String.valueOf(pageNum));
						if (addCategorybooks != null && addCategorybooks.size()>0) {
							// A page of fewer than 30 books marks the end. Message 2 then adds
							// the page and shows the no-more footer.
							if (addCategorybooks.size() < 30) {
								isNoMore = true;
							}
						} else {
								pageNum--;
								isNoMore = false;
						}
						// The handler gets the page even when it is null or empty. In that case
						// only stopLoadMore has any effect.
						mHandler.obtainMessage(2, addCategorybooks).sendToTarget();
						} else {
							// With no network, isNoMore is set and message 2 follows after 2000 ms
							// with no page. The handler then shows the no-more footer.
							isNoMore = true;
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
					};
				}.start();
			}
		}
};
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.activity_book_category_back://顶部返回
		finish();
		break;
	default:
		break;
		}	
	}
}
