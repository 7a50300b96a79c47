/*
 * Shows a paged list of comments for one item. The comments are fetched by id through the service
 * on background threads and applied on the main thread by one handler with four message kinds:
 * first load (0), pull-to-refresh (1), load-more (2) and a reload set off by a broadcast (3). The
 * worker threads share pageNum, isNoMore and the temporary result lists with that handler, which
 * merges the results into commentProducts, the list the adapter shows. A page with fewer than 10
 * rows marks the end of the list. The id, ReviewCount and book values come from the fragment
 * arguments read in onCreate.
 */
package com.pelsalix.didiweixue.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BookCommentSendActivity;
import com.pelsalix.didiweixue.adapter.CommentAdapter;
import com.pelsalix.didiweixue.model.Comment;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.HttpUtil;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiweixue.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment {

	private View mProgressBar;
	private XListView mListView; // 列表
	private TextView mCount;
	private CommentAdapter mAdapter;
	/**
	 * The list the adapter displays. It is created in initView, and every handler case either
	 * appends to it or replaces its contents.
	 */
	private List<Comment> commentProducts; // 列表项目
	/**
	 * Result of the latest first-load or refresh fetch, written by a worker thread and read by
	 * handler message 0 or 1.
	 */
	private List<Comment> tempCommentProducts;
	/**
	 * Result of the broadcast-triggered reload, read only by message 3.
	 */
	protected List<Comment> tempNewCommentProducts;
	private ShelfCityService service;
	/**
	 * Page requested next, starting at 1. Refresh and reload reset it to 1, and load-more
	 * increments it, stepping back when a page comes back empty.
	 */
	private int pageNum = 1; // 页号
	/**
	 * Set by load-more when the last page was short or the network was down, so message 2 shows
	 * the no-more footer. Message 2 and refresh clear it again.
	 */
	private boolean isNoMore = false;

	private String id;
	private String count;
	private Serializable book;

	/**
	 * Root view kept across onCreateView calls, so the list and its loaded rows survive a
	 * recreated view.
	 */
	private View view = null;

	private Handler mHandler;

	/**
	 * Reloads page 1 whenever the broadcast with this action arrives. It is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.pelsalix.book_phone.commen".equals(intent.getAction())) {
				getNewComment();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		id = bundle.getString("id");
		count = bundle.getString("ReviewCount");
		book = bundle.getSerializable("book");
		initHandler();
		IntentFilter commentFilter = new IntentFilter(
				"com.pelsalix.book_phone.commen");
		// Paired with unregisterReceiver in onDestroy, both on the host activity.
		getActivity().registerReceiver(mBroadCast, commentFilter);
	}

	/**
	 * Fetches the current pageNum for this id with the signed-in user's ids and posts message 0.
	 * The retry button in the failure panel also calls it.
	 */
	private void getComment() {
		new Thread() {

			@Override
			public void run() {
				tempCommentProducts = service.getCommentProduct(id,
						String.valueOf(pageNum), GetUserInfo
								.getInstance(getActivity()).getUId(),
						GetUserInfo.getInstance(getActivity()).getSId());
				mHandler.sendEmptyMessage(0);
			}

		}.start();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 第一次訪問網絡後
					// A null result and an empty one both end in the "no comments" panel with a
					// retry button.
					if (tempCommentProducts != null) {
						if (tempCommentProducts.size() > 0) {
							// The service reports a failure as a first row carrying a non-empty
							// error, so that text is toasted instead of listing rows.
							if (!TextUtils.isEmpty(tempCommentProducts.get(0)
									.getError())) {
								UIUtils.showToast(getActivity(),
										tempCommentProducts.get(0).getError(),
										1500);
							} else {
								commentProducts.addAll(tempCommentProducts);
								mAdapter.setComments(commentProducts);
								mAdapter.notifyDataSetChanged();
								// A page holds up to 10 rows, so a shorter one (for example 7)
								// means nothing is left, and the footer switches to its no-more
								// state.
								if (tempCommentProducts.size() < 10) {
									mListView.stopLoadMore();
									mListView.noMoreForShow();
								}
								tempCommentProducts = null;
							}
							mProgressBar.setVisibility(View.GONE);
						} else {
							mProgressBar.findViewById(R.id.msg_loding_lin)
									.setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin)
									.setVisibility(View.VISIBLE);
							((TextView) mProgressBar
									.findViewById(R.id.msg_get_fail_reason))
									.setText("暂时没有相关评论");
							msgGetFailListener();
						}

					} else {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.VISIBLE);
						((TextView) mProgressBar
								.findViewById(R.id.msg_get_fail_reason))
								.setText("暂时没有相关评论");
						msgGetFailListener();
					}
					break;
				case 1: // 刷新后的处理
					mListView.setRefreshTime(getCurrentTime());
					if (tempCommentProducts != null
							&& tempCommentProducts.size() > 0) {
						if (!TextUtils.isEmpty(tempCommentProducts.get(0)
								.getError())) {
							UIUtils.showToast(getActivity(),
									tempCommentProducts.get(0).getError(), 1500);
						} else {
							// Refresh replaces the list rather than appending. The list is cleared
							// when it has rows, otherwise a new empty one is made.
							if (commentProducts != null
									&& commentProducts.size() > 0)
								commentProducts.clear();
							else
								commentProducts = new ArrayList<Comment>();
							commentProducts.addAll(tempCommentProducts);
							mAdapter.setComments(commentProducts);
							mAdapter.notifyDataSetChanged();
							mListView.startPullLoad();
							if (tempCommentProducts.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempCommentProducts = null;
						}
					} else {
						// An empty or missing refresh result only shows a toast, and the rows
						// already shown stay.
						UIUtils.showToast(getActivity(), "以显示全部数据", 500);
					}
					mListView.stopRefresh(getCurrentTime());
					// Clearing the flag lets load-more run again after a refresh.
					isNoMore = false;
					break;
				case 2: // 点击后的处理
					// The new page comes in the message and is appended here, on the main thread.
					if (msg.obj != null) {
						// msg.obj is null when the network check failed, so then only the footer
						// is updated.
						commentProducts.addAll((List<Comment>) msg.obj);
					}
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					if (isNoMore)
						mListView.noMoreForShow();
					isNoMore = false;
					break;
				case 3:
					// Unlike messages 0 and 1, an empty or failed reload leaves the list as it
					// was. The progress bar is hidden in every case.
					if (tempNewCommentProducts != null
							&& tempNewCommentProducts.size() > 0) {
						if (!TextUtils.isEmpty(tempNewCommentProducts.get(0)
								.getError())) {
							UIUtils.showToast(getActivity(),
									tempNewCommentProducts.get(0).getError(),
									1500);
						} else {

							// The reloaded page 1 replaces whatever the list held before, and
							// load-more carries on from it.
							if (commentProducts != null
									&& commentProducts.size() > 0)
								commentProducts.clear();
							commentProducts.addAll(tempNewCommentProducts);
							mAdapter.setComments(commentProducts);
							mAdapter.notifyDataSetChanged();
							mListView.startPullLoad();
							if (tempNewCommentProducts.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}

						}
					}
					mProgressBar.setVisibility(View.GONE);
					break;
				}
			}
		};
	}

	/**
	 * Wires the retry button: it swaps the failure panel back to the loading panel and runs
	 * getComment again, whose result lands in message 0.
	 */
	private void msgGetFailListener() {
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
						.setVisibility(View.GONE);
						getComment();
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates the layout and starts the initial fetch. Later calls hand
		// back the same view.
		if (null == view) {
			view = inflater.inflate(R.layout.fragment_comment, container, false);
			initView(view);
			getComment();
		} else {
			// A view that still has a parent can't be added to the new container (Android throws
			// IllegalStateException), so it is detached first.
			if (view.getParent() != null) {
				ViewGroup v = (ViewGroup) view.getParent();
				v.removeView(view);
			}
		}
		return view;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView(View view) {
		mProgressBar = view.findViewById(R.id.activity_shelf_progressbar);

		mListView = (XListView) view.findViewById(R.id.fragment_comment_listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mCount = (TextView) view.findViewById(R.id.fragment_comment_commentcount);
		mCount.setText("商品评论  (共" + count + "条)");

		Button btnCommen = (Button) view
				.findViewById(R.id.fragment_comment_question);
		btnCommen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						BookCommentSendActivity.class).putExtra("book",
						book));
			}
		});

		// service and commentProducts are created here, so the first fetch must follow initView,
		// which is why onCreateView calls getComment right after it.
		service = new ShelfCityService();
		commentProducts = new ArrayList<Comment>();
		mAdapter = new CommentAdapter(getActivity());
		mAdapter.setComments(commentProducts);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);

	}

	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {

		@Override
		public void onRefresh() {
			new Thread() {
				@SuppressWarnings("static-access")
				@Override
				public void run() {
					pageNum = 1;
					long currentTime = System.currentTimeMillis();
					tempCommentProducts = service.getCommentProduct(id,
							String.valueOf(pageNum), GetUserInfo
									.getInstance(getActivity()).getUId(),
							GetUserInfo.getInstance(getActivity()).getSId());
					long interalTime = System.currentTimeMillis() - currentTime;
					// A fetch that took 2 seconds or more posts at once. A faster one waits
					// another 2 seconds, so a 500 ms fetch is handled at about 2.5 s.
					if (interalTime >= 2000) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}

				}

			}.start();
		}

	};

	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {

		@Override
		public void onLoadMore() {
			// While isNoMore is set, pulls start no fetch until message 2 or a refresh clears it.
			if (!isNoMore) {
				new Thread() {
					public void run() {
						// With no network, the page number stays unchanged and message 2 is posted
						// after 2 seconds with no rows, which shows the no-more footer.
						if (HttpUtil.isNetworkAvailable(getActivity())) {
							pageNum++;
							List<Comment> addCommentProducts = service
									.getCommentProduct(id,
											String.valueOf(pageNum), GetUserInfo
													.getInstance(getActivity())
													.getUId(), GetUserInfo
													.getInstance(getActivity())
													.getSId());
							if (addCommentProducts != null
									&& addCommentProducts.size() > 0) {
								// The rows go to message 2, which appends them and tells the
								// adapter.
								if (addCommentProducts.size() < 10) { // 全部数据加载完毕！
									isNoMore = true;
								}
							} else {
								// An empty or null page undoes the increment: if page 3 returns
								// nothing, pageNum goes back to 2 and the next pull asks for page
								// 3 again.
								pageNum--;
								isNoMore = false;
							}
							mHandler.obtainMessage(2, addCommentProducts).sendToTarget();
						} else {
							isNoMore = true;
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
					}
				}.start();
			}
		}

	};
	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		getActivity().unregisterReceiver(mBroadCast);
		super.onDestroy();
	}

	/**
	 * This fetches page 1, and the result replaces the list in message 3.
	 */
	protected void getNewComment() {
		// The progress bar shown here is hidden by message 3 whatever the result.
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread() {

			@Override
			public void run() {
				// Resetting to 1 means a later load-more continues from page 2.
				pageNum = 1;
				tempNewCommentProducts = service.getCommentProduct(id,
						String.valueOf(pageNum), GetUserInfo.getInstance(
								getActivity()).getUId(), GetUserInfo
								.getInstance(getActivity()).getSId());
				mHandler.sendEmptyMessage(3);
			}

		}.start();
	}
}
