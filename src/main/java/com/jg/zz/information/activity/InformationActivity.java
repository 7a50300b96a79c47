/*
 * Lists news items in a pull-to-refresh list and opens InforDetailActivity for a tapped item. A
 * background thread builds each page of ten items locally and adds it to allNewsInfos. After a
 * 2000 ms delayed message, handleMessage gives that page to the adapter on the main thread.
 * Loading more pre-increments the static page counter before building the next page. A refresh
 * only stops the indicator.
 */
package com.jg.zz.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.jg.zz.information.adapter.MyNewsAdapter;
import com.jg.zz.information.inter_and_impl.InformationServiceIntf;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.view.XListView;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BaseActivity;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity implements Handler.Callback,
		XListView.IXListViewListener {

	private InformationServiceIntf informationService;
	private List<NewsInfo> allNewsInfos; // 全部新闻
	private List<NewsInfo> showNewsInfos; // 显示的新闻

	private XListView mXlistView;
	private MyNewsAdapter mMyNewsAdaper;

	private Handler refreshHandler;
	/**
	 * Static, so it is shared by every instance of this activity and keeps its value when the
	 * activity is created again.
	 */
	private static int page = 1;
	private UserInfo userInfo; // 用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_item);
		initHandler();

		initData();

	}

	private void initHandler() {

		// Passing this as the callback routes every message to handleMessage below, on the main
		// thread.
		refreshHandler = new Handler(this);

	}

	private void initData() {
		allNewsInfos = new ArrayList<NewsInfo>();
		informationService = NewsInfoServiceImpl.getServiceInstance();
		showNewsInfos = new ArrayList<NewsInfo>();
		mMyNewsAdaper = new MyNewsAdapter(this, showNewsInfos);

		userInfo = GetUserInfo.getInstance(this).getUserInfo();

		mXlistView = (XListView) findViewById(R.id.mXlistview);
		mXlistView.setXListViewListener(this);
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(InformationActivity.this,
						InforDetailActivity.class);
				// The list header takes position 0, so position - 1 indexes allNewsInfos; the item
				// travels as a Serializable extra under "newsinfo", the key InforDetailActivity reads.
				NewsInfo newsInfo = allNewsInfos.get(position - 1);
				intent.putExtra("newsinfo", newsInfo);
				startActivity(intent);
			}
		});
		mXlistView.setPullLoadEnable(true);
		mXlistView.setAdapter(mMyNewsAdaper);

		// 更新
		refleshData(page);
	}

	/**
	 * 刷新停止
	 */
	private void onLoad() {
		mXlistView.stopRefresh();
		mXlistView.stopLoadMore();

		mXlistView.setRefreshTime("刚刚");
	}

	/**
	 * 刷新数据，生成一页10条新闻
	 * 
	 * @param page 页码
	 */
	private void refleshData(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every page holds the same ten items built here, with ids 0 to 9 and review
				// counts of i*100. For example, item 3 has 300 reviews. The page number is not
				// used.
				List<NewsInfo> newsInfosOfPage =new ArrayList<NewsInfo>();
				for(int i=0;i<10;i++){
					NewsInfo ni=new NewsInfo();
					ni.setId(i);
					ni.setFileSizeCount(5);
					ni.setTitle("this title:"+i);
					ni.setReviewCount(i*100);
					ni.setCreateTime("2014-12-5");
					newsInfosOfPage.add(ni);
				}
				if (newsInfosOfPage != null) {
					// Replaced on the worker thread and read later by handleMessage when the
					// delayed message arrives.
					showNewsInfos = newsInfosOfPage;
					allNewsInfos.addAll(showNewsInfos);
					// The page is shown by handleMessage on the main thread 2000 ms later.
					refreshHandler.sendEmptyMessageDelayed(0, 2000);
				}
			}
		}).start();
		// Called right after the thread starts, before any data arrives, so the indicators stop at
		// once. handleMessage calls it again when the page is shown.
		onLoad();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run as well after this callback.
		mMyNewsAdaper.updateList(showNewsInfos);
		mMyNewsAdaper.notifyDataSetChanged();
		onLoad();
		return false;
	}

	@Override
	public void onRefresh() {
		// Reloads nothing; after 500 ms it only stops the refresh and load indicators.
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);

	}

	@Override
	public void onLoadMore() {
		// 上拉加载下一页
		refleshData(++page);
	}
}
