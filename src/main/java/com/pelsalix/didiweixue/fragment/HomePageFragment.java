/*
 * Shows paged online courses in an XListView backed by the books list. Each fetch runs
 * getOnlineBooklist on a new thread and posts the reply to mHandler with a what code: first load,
 * pull refresh or load more. showPage then applies the reply on the main thread and records the
 * page number in pageNum. The view is inflated and the first load started only once; later
 * onCreateView calls detach and return the same view. OPEN_COURSE and showFail are static so other
 * fragments can reuse them.
 */
package com.pelsalix.didiweixue.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BookCityDetailActivity;
import com.pelsalix.didiweixue.activity.DetailGoodActivity;
import com.pelsalix.didiweixue.adapter.PopularBookAdapter;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiweixue.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线课程列表（MainActivity 第一页），每页10门课程；标题栏的“分类”进入课程分类
 */
public class HomePageFragment extends BaseFragment {
	/**
	 * A reply shorter than this is taken as the last page.
	 */
	private static final int PAGE_SIZE = 10;

	private View view;
	private XListView mListView;
	private View mProgressBar;
	private PopularBookAdapter mAdapter;
	private List<Book> books = new ArrayList<Book>();
	private ShelfCityService service = new ShelfCityService();
	/**
	 * Last page shown. Load more asks for pageNum + 1, and only a successful reply advances it.
	 */
	private int pageNum = 1;

	/** Opens a row's course; getItemAtPosition gives null for the list's header and footer rows. */
	public static final AdapterView.OnItemClickListener OPEN_COURSE = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Reads the item through the parent rather than the adapter, so positions shifted by
			// header rows still map to the right Book.
			Book book = (Book) parent.getItemAtPosition(position);
			if (book != null) {
				parent.getContext().startActivity(new Intent(parent.getContext(), BookCityDetailActivity.class)
						.putExtra("id", book.getProductId())
						.putExtra("ReviewCount", book.getReviewCount())
						.putExtra("ClickCount", book.getClickCount())
						.putExtra("isSerialize", book.getIsSerialize()));
			}
		}
	};

	/** Shows reason on a loading panel; its "reload" shows the loading row again and runs reload. */
	public static void showFail(final View panel, String reason, final Runnable reload) {
		panel.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
		panel.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
		((TextView) panel.findViewById(R.id.msg_get_fail_reason)).setText(reason);
		panel.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				panel.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				reload.run();
			}
		});
	}

	/**
	 * 0 first page, 1 refreshed page, 2 next page; msg.obj is the list (null when no reply).
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			List<Book> list = (List<Book>) msg.obj;
			// A null list means the request failed. Otherwise error text on the first Book marks a
			// server-side failure, and an empty list carries no error.
			String error = list == null ? "在线课程暂时无法获得"
					: list.size() > 0 ? list.get(0).getError() : null;
			switch (msg.what) {
			case 0:
				// On first load an empty but error-free reply also goes to the panel, whose reload
				// fetches page 1 again.
				if (TextUtils.isEmpty(error) && list.isEmpty()) {
					error = "暂时没有在线课程";
				}
				if (!TextUtils.isEmpty(error)) {
					showFail(mProgressBar, error, new Runnable() {
						public void run() {
							getBooks(1, 0);
						}
					});
					// Returns before hiding the panel, so the panel keeps showing the failure and
					// its reload button.
					return;
				}
				showPage(list, 1);
				mProgressBar.setVisibility(View.GONE);
				break;
			case 1:
				// A failed refresh leaves the current rows in place and only shows a toast.
				mListView.stopRefresh(getCurrentTime());
				if (!TextUtils.isEmpty(error)) {
					UIUtils.showToast(getActivity(), error, 1500);
				} else {
					showPage(list, 1);
				}
				break;
			case 2:
				// A failed load-more keeps pageNum, so the next pull asks for the same page again.
				mListView.stopLoadMore();
				if (!TextUtils.isEmpty(error)) {
					UIUtils.showToast(getActivity(), error, 1500);
					return;
				}
				// Success moves to the page that was requested. For example, pageNum 2 becomes 3.
				showPage(list, pageNum + 1);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and starts the first fetch only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_page, container, false);
			initView();
			getBooks(1, 0);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	private void initView() {
		mProgressBar = view.findViewById(R.id.activity_shelf_progressbar);
		mListView = (XListView) view.findViewById(R.id.home_page_listview);
		mAdapter = new PopularBookAdapter(getActivity(), books);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				getBooks(1, 1);
			}
		});
		mListView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				getBooks(pageNum + 1, 2);
			}
		});
		mListView.setOnItemClickListener(OPEN_COURSE);
		view.findViewById(R.id.home_page_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DetailGoodActivity.class));
			}
		});
	}

	/** Shows page (1 = the first, which replaces the list); a short page is the last one. */
	private void showPage(List<Book> list, int page) {
		if (page == 1) {
			books.clear();
			// Page 1 clears the old rows and calls startPullLoad, so a refresh after the last page
			// can offer more again.
			mListView.startPullLoad();
		}
		pageNum = page;
		books.addAll(list);
		mAdapter.notifyDataSetChanged();
		// For example, 7 books on a page means there is no further page, so the list stops
		// offering more.
		if (list.size() < PAGE_SIZE) {
			mListView.noMoreForShow();
		}
	}

	private void getBooks(final int page, final int what) {
		new Thread() {
			public void run() {
				// Runs off the main thread. The reply, null or not, goes back through mHandler
				// with the caller's what code.
				GetUserInfo user = GetUserInfo.getInstance(view.getContext());
				List<Book> list = service.getOnlineBooklist(String.valueOf(page),
						user.getUId(), user.getSId());
				mHandler.obtainMessage(what, list).sendToTarget();
			}
		}.start();
	}
}
