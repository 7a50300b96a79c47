/*
 * Lists shares page by page in a PullToRefreshScrollView holding a NoScrollListView, backed by the
 * result list. getShares runs through HttpUtilss.execute, using the course query when id is set
 * and the keyword query otherwise. It stores the reply in newResult and signals mHandler, which
 * merges it on the main thread according to pageIndex. pageIndex is raised before a pull-up fetch
 * and lowered again if that fetch fails. mProgressBar serves as both the loading panel and the
 * failure panel.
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
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.SharedDetailActivity;
import com.pelsalix.didiweixue.adapter.MyQuestionTAdapter;
import com.pelsalix.didiweixue.model.Share;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.HttpUtilss;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.NoScrollListView;
import com.pelsalix.didiweixue.widget.pulltofresh.PullToRefreshBase;
import com.pelsalix.didiweixue.widget.pulltofresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享圈标签：全部提问，或内容含关键字的提问，每页10条，下拉刷新，上拉看下一页。
 * 参数里给了课程"id"时（课程详情的分享标签）只列该课程下的提问，没有搜索栏。
 */
@SuppressLint("HandlerLeak")
public class ShareFragment extends BaseFragment {

	/**
	 * A page shorter than this is the last one.
	 */
	private static final int PAGE_SIZE = 10;

	private View view;
	private View mProgressBar;
	private EditText mKeyEdit;
	private PullToRefreshScrollView mListView;
	private MyQuestionTAdapter mAdapter;
	private ShelfCityService service;
	/** 课程id，null为分享圈 */
	private String id;
	/** 当前搜索的关键字，空串为全部 */
	private String key = "";
	private int pageIndex = 1;
	/**
	 * Rows on screen. The adapter holds this same list, so it is changed in place and then
	 * notified.
	 */
	private List<Share> result;
	/**
	 * Latest reply, written by the worker and read by the handler after the signal.
	 */
	private List<Share> newResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, id stays null and the fragment acts as the share circle.
		if (getArguments() != null)
			id = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 视图只建一次，切换标签再回来时从旧的父视图上取下来复用
		if (view == null) {
			// Course mode uses a layout without the search box, which is why mKeyEdit may be null.
			view = inflater.inflate(id == null ? R.layout.fragment_share : R.layout.fragment_book_share, container, false);
			initView(view);
			getShares();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	private void initView(View v) {
		mProgressBar = v.findViewById(R.id.activity_test_progressbar);
		mKeyEdit = (EditText) v.findViewById(R.id.fragment_share_key);
		mListView = (PullToRefreshScrollView) v.findViewById(R.id.fragment_test_xlistview);
		NoScrollListView list = (NoScrollListView) v.findViewById(R.id.fragment_test_popular_listview);
		service = new ShelfCityService();
		result = new ArrayList<Share>();
		mAdapter = new MyQuestionTAdapter(getActivity(), 0);
		mAdapter.setShares(result);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes result directly, because the adapter was given this same
				// list.
				Share share = result.get(position);
				// current is sent as "1" when the signed-in user posted this share, and "0"
				// otherwise.
				String uid = GetUserInfo.getInstance(getActivity()).getUId();
				startActivity(new Intent(getActivity(), SharedDetailActivity.class)
						.putExtra("current", uid != null && uid.equals(share.getCustomerId()) ? "1" : "0")
						.putExtra("status", share.getSolveState()).putExtra("share", share));
			}
		});
		// Only the search layout has the key field, so the search button is wired only when that
		// field exists.
		if (mKeyEdit != null) v.findViewById(R.id.fragment_share_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtils.hideSystemKeyBoard(getActivity(), mKeyEdit);
				// The new key applies from the next fetch, and showLoading restarts at page 1.
				key = mKeyEdit.getText().toString().trim();
				showLoading();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getCurrentTime());
				pageIndex = 1;
				getShares();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Raised before the fetch; the handler lowers it again if the page fails.
				pageIndex++;
				getShares();
			}
		});
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
			}
		});
	}

	/** 显示加载中，重新取第一页 */
	private void showLoading() {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
		mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
		refreshShare();
	}

	/** 重新取第一页，例如发布了新的分享之后 */
	public void refreshShare() {
		pageIndex = 1;
		getShares();
	}

	private void getShares() {
		// The key is read now, on the main thread, so the worker uses the key this request was
		// made with.
		final String sharekey = key;
		HttpUtilss.execute(new Runnable() {

			@Override
			public void run() {
				String uid = GetUserInfo.getInstance(getActivity()).getUId();
				String sid = GetUserInfo.getInstance(getActivity()).getSId();
				// With a course id the key is ignored.
				newResult = id != null ? service.getProductShare(uid, sid, String.valueOf(pageIndex), id)
						: service.getAppSearchProductShare(uid, sid, String.valueOf(pageIndex), sharekey);
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			// Ends the pull animation for every reply, success or failure.
			mListView.onRefreshComplete();
			// A null reply is a network failure, and error text on the first row is a server
			// failure.
			if (newResult == null || newResult.size() > 0 && !TextUtils.isEmpty(newResult.get(0).getError())) {
				String reason = newResult == null ? "获取失败，请检查网络状态" : newResult.get(0).getError();
				// A failed later page steps pageIndex back and keeps the rows. A failed first page
				// shows the failure panel with its reload button.
				if (pageIndex > 1) {
					pageIndex--;
					UIUtils.showToast(getActivity(), reason, 1500);
				} else {
					showFail(reason);
				}
				return;
			}
			// Page 1 replaces the rows, for example after a refresh or a new keyword.
			if (pageIndex == 1)
				result.clear();
			result.addAll(newResult);
			mAdapter.notifyDataSetChanged();
			// 不满一页说明没有下一页了，只留下拉刷新
			if (newResult.size() < PAGE_SIZE) {
				// For example, 6 rows on page 3 turn pull-up off, and a toast says it was the last
				// page.
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if (pageIndex > 1)
					UIUtils.showToast(getActivity(), "已经是最后一页了", 1500);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// An empty result shows on the panel with a message that fits the mode and the
			// keyword.
			if (result.isEmpty())
				showFail(id != null ? "暂无分享" : TextUtils.isEmpty(key) ? "暂无提问" : "没有找到相关提问");
			else
				mProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Shows the panel's failure part. Its reload button was wired in initView to showLoading.
	 */
	private void showFail(String reason) {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
		mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
		((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText(reason);
	}
}
