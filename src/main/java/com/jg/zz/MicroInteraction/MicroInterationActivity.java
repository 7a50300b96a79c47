/*
 * Pages through the questions for product id "0" with pull-to-refresh and load-more. Each load
 * calls getProductShare on a new thread and sends the handler the page number as msg.what and the
 * result as msg.obj. The handler merges pages into shares, which backs the adapter. pageIndex
 * advances only when a page arrives, so a failed load-more is retried with the same number. Coming
 * back from the ask screen with RESULT_OK reloads from page 1.
 */
package com.jg.zz.MicroInteraction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BaseActivity;
import com.pelsalix.didiweixue.activity.ShareCommentActivity;
import com.pelsalix.didiweixue.activity.SharedDetailActivity;
import com.pelsalix.didiweixue.adapter.MyQuestionTAdapter;
import com.pelsalix.didiweixue.model.Share;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiweixue.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiweixue.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微互动：不属于任何课程的提问（productid "0"）组成的问答圈，每页 10 条；
 * 提问经 ShareCommentActivity 发出，点一条提问进入 SharedDetailActivity。
 */
@SuppressLint("HandlerLeak")
public class MicroInterationActivity extends BaseActivity implements View.OnClickListener {

	private static final String PRODUCT_ID = "0";
	/**
	 * A page with fewer items than this is treated as the last one.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Request code for the ask screen. onActivityResult reacts only to this code.
	 */
	private static final int REQUEST_ASK = 1;

	private XListView mListView;
	private MyQuestionTAdapter mAdapter;
	private List<Share> shares = new ArrayList<Share>();
	private ShelfCityService service = new ShelfCityService();
	/**
	 * The last page shown successfully. Load-more asks for the page after it.
	 */
	private int pageIndex = 1;

	/** msg.what 为页码，obj 为该页的提问（null 表示没有应答） */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<Share> page = (List<Share>) msg.obj;
			// Both indicators stop on every reply, failures included, so the list never keeps
			// spinning.
			mListView.stopRefresh(getCurrentTime());
			mListView.stopLoadMore();
			if (page == null) {
				UIUtils.showToast(MicroInterationActivity.this, "无法获取数据,请检查网络情况", 1500);
				return;
			}
			if (page.size() > 0 && !TextUtils.isEmpty(page.get(0).getError())) {
				UIUtils.showToast(MicroInterationActivity.this, page.get(0).getError(), 1500);
				return;
			}
			// Page 1 clears the list first, so a refresh replaces it; later pages append. With
			// pages 1 and 2 loaded, shares holds up to 20 items.
			pageIndex = msg.what;
			if (pageIndex == 1) {
				shares.clear();
			}
			shares.addAll(page);
			mAdapter.notifyDataSetChanged();
			// A short page, for example 7 of 10, turns loading off. A full page keeps load-more
			// available.
			if (page.size() < PAGE_SIZE) {
				mListView.noMoreForShow();
			} else {
				mListView.startPullLoad();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_interation);
		((ImageView) findViewById(R.id.micro_interation_back)).setOnClickListener(this);
		((Button) findViewById(R.id.micro_interation_ask)).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.micro_interation_listview);
		mAdapter = new MyQuestionTAdapter(this, 0);
		mAdapter.setShares(shares);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				loadPage(1);
			}
		});
		mListView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				loadPage(pageIndex + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占 position 0
				Share share = shares.get(position - 1);
				// "1" when the question's customer id equals the signed-in user's id, and "0"
				// otherwise, including when the question has no customer id.
				String current = share.getCustomerId() != null
						&& share.getCustomerId().equals(GetUserInfo.getInstance(MicroInterationActivity.this).getUId()) ? "1" : "0";
				startActivity(new Intent(MicroInterationActivity.this, SharedDetailActivity.class)
						.putExtra("current", current).putExtra("status", share.getSolveState())
						.putExtra("share", share));
			}
		});
		loadPage(1);
	}

	private void loadPage(final int page) {
		new Thread() {
			@Override
			public void run() {
				// This is a blocking network call, hence the worker thread. The user id and
				// session id are also read on that thread.
				List<Share> result = service.getProductShare(
						GetUserInfo.getInstance(MicroInterationActivity.this).getUId(),
						GetUserInfo.getInstance(MicroInterationActivity.this).getSId(),
						String.valueOf(page), PRODUCT_ID);
				// obtainMessage(what, obj) sends the requested page number along with its result,
				// so the handler knows which page the result belongs to.
				mHandler.sendMessage(mHandler.obtainMessage(page, result));
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 提问成功后从第一页重新取
		if (requestCode == REQUEST_ASK && resultCode == RESULT_OK) {
			loadPage(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.micro_interation_back:
			finish();
			break;
		case R.id.micro_interation_ask:
			// Started for a result so that a successful question reloads the first page. The same
			// product id is passed on to the ask screen.
			startActivityForResult(new Intent(this, ShareCommentActivity.class)
					.putExtra("productId", PRODUCT_ID), REQUEST_ASK);
			break;
		}
	}
}
