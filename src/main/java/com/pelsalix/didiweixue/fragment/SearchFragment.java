/*
 * Searches courses by name. The button stores the trimmed text in searchName and fetches page 1,
 * and pull-up asks for pageNum + 1. Each fetch runs getSearchProductByName on a new thread and
 * posts the reply map to mHandler. The handler replaces or extends books, passes the server's
 * total count to the adapter, and stops loading once all results are in or a page comes back
 * empty. The view is built once and reused across onCreateView calls.
 */
package com.pelsalix.didiweixue.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.BookSearchResultAdapter;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiweixue.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按课程名称搜索：第一行显示结果总数，上拉加载下一页
 */
public class SearchFragment extends BaseFragment {
	private View view;
	private EditText mEdit;
	private XListView mListView;
	private TextView mEmpty;
	private BookSearchResultAdapter mAdapter;
	private List<Book> books = new ArrayList<Book>();
	private ShelfCityService service = new ShelfCityService();
	/**
	 * Null until the first search, so load-more does nothing before then.
	 */
	private String searchName;
	private int pageNum = 1;
	/**
	 * Total result count from the first page of the current search. Later pages keep it.
	 */
	private int count;

	/**
	 * 0 first page of a search, 1 next page; msg.obj is the reply map (null when the search failed).
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			// Closes the dialog and stops the load-more spinner for every reply, failures
			// included.
			UIUtils.closeLoadingDianlog();
			mListView.stopLoadMore();
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (map == null) {
				UIUtils.showToast(getActivity(), "搜索失败，请稍后再试", 1500);
				return;
			}
			List<Book> list = (List<Book>) map.get("serchproducts");
			// A reply without a product list counts as an empty page.
			if (list == null) {
				list = new ArrayList<Book>();
			}
			if (msg.what == 0) {
				// Only a first page resets the total, the rows, the page number and the no-results
				// message.
				count = (Integer) map.get("searchcount");
				books.clear();
				pageNum = 1;
				mListView.startPullLoad();
				mEmpty.setText("没有找到与“" + searchName + "”相关的课程");
				mEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			} else if (!list.isEmpty()) {
				// pageNum advances only when the next page brought rows, so an empty page does not
				// skip a page number.
				pageNum++;
			}
			books.addAll(list);
			mAdapter.setSize(count);
			mAdapter.notifyDataSetChanged();
			// For example, with a count of 23, loading stops once books holds 23 rows, or as soon
			// as a page comes back empty.
			if (books.size() >= count || list.isEmpty()) {
				mListView.noMoreForShow();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_search, container, false);
			initView();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	private void initView() {
		mEdit = (EditText) view.findViewById(R.id.search_edit);
		mEmpty = (TextView) view.findViewById(R.id.search_empty);
		mListView = (XListView) view.findViewById(R.id.search_listview);
		mAdapter = new BookSearchResultAdapter(getActivity(), books);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				// Before any search there is nothing to continue, so the spinner is stopped right
				// away.
				if (searchName == null) {
					mListView.stopLoadMore();
					return;
				}
				search(pageNum + 1, 1);
			}
		});
		mListView.setOnItemClickListener(HomePageFragment.OPEN_COURSE);
		view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mEdit.getText().toString().trim();
				// Empty or blank input is refused before any request is made.
				if (name.length() == 0) {
					UIUtils.showToast(getActivity(), "请输入课程名称", 500);
					return;
				}
				UIUtils.hideSystemKeyBoard(getActivity(), mEdit);
				UIUtils.showLoadingDialog(getActivity(), null, "搜索中...", false);
				searchName = name;
				search(1, 0);
			}
		});
	}

	private void search(final int page, final int what) {
		// Captures the name now, so a later search cannot change this request.
		final String name = searchName;
		new Thread() {
			public void run() {
				GetUserInfo user = GetUserInfo.getInstance(view.getContext());
				Map<String, Object> map = service.getSearchProductByName(user.getUId(),
						user.getSId(), name, String.valueOf(page));
				mHandler.obtainMessage(what, map).sendToTarget();
			}
		}.start();
	}
}
