/*
 * Lists the signed-in user's own comments in an XListView, ten per page. Each page is fetched on a
 * worker thread and passed to mHandler on the main thread. Message 0 is the first page: it shows
 * the list, or a failure view with a retry that reloads page 1. Message 1 is a load-more page
 * appended to the same list. pageNum records the last page that returned items.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.CommentAdapter;
import com.pelsalix.didiweixue.fragment.HomePageFragment;
import com.pelsalix.didiweixue.model.Comment;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiweixue.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论：当前用户发表过的课程评论，每页10条
 */
public class MyCommentActivity extends Activity {
	private static final int PAGE_SIZE = 10;

	private XListView mListView;
	private View mProgressBar;
	private CommentAdapter mAdapter;
	private List<Comment> comments = new ArrayList<Comment>();
	private ShelfCityService service = new ShelfCityService();
	private int pageNum = 1;

	/**
	 * 0 first page, 1 next page; msg.obj is the list. getMyCommentProduct answers a reply that is
	 * no list with one Comment holding the server's error, and a failed call with null.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<Comment> list = (List<Comment>) msg.obj;
			// Failed request (null) gives a fixed message. Otherwise the first item's error text
			// is used, and an empty list gives null. Example: a reply holding one Comment whose
			// error is non-empty sets failed to true, and that text is shown.
			String error = list == null ? "评论暂时无法获得" : list.size() > 0 ? list.get(0).getError() : null;
			boolean failed = !TextUtils.isEmpty(error);
			if (msg.what == 1) {
				mListView.stopLoadMore();
				if (failed) {
					UIUtils.showToast(MyCommentActivity.this, error, 1500);
					return;
				}
				// An empty page leaves pageNum alone. For example, with pageNum 2, an empty page 3
				// keeps it at 2, so the next pull asks for page 3 again; a failed load-more also
				// returns before this point.
				if (!list.isEmpty()) {
					pageNum++;
				}
			} else if (failed || list.isEmpty()) {
				// The retry runnable always asks for page 1 as a first-page message (what 0).
				HomePageFragment.showFail(mProgressBar, failed ? error : "您还没有发表过评论",
						new Runnable() {
							public void run() {
								getComments(1, 0);
							}
						});
				return;
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
			comments.addAll(list);
			mAdapter.notifyDataSetChanged();
			// Any page shorter than PAGE_SIZE, say 7 items, is taken as the last one and turns off
			// further loading; a full page of 10 keeps it on.
			if (list.size() < PAGE_SIZE) {
				mListView.noMoreForShow();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mListView = (XListView) findViewById(R.id.my_comment_listview);
		mAdapter = new CommentAdapter(comments, this);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the last one that returned items.
				getComments(pageNum + 1, 1);
			}
		});
		findViewById(R.id.my_comment_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getComments(1, 0);
	}

	private void getComments(final int page, final int what) {
		new Thread() {
			public void run() {
				// The user id and session id are read when the request runs, on the worker thread.
				GetUserInfo user = GetUserInfo.getInstance(MyCommentActivity.this);
				List<Comment> list = service.getMyCommentProduct(user.getUId(), user.getSId(),
						String.valueOf(page));
				// The list, possibly null, travels as msg.obj, and what tells the handler whether
				// it is a first page or a further page.
				mHandler.obtainMessage(what, list).sendToTarget();
			}
		}.start();
	}
}
