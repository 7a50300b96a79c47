/*
 * Loads both course lists once on a worker thread, then lets two tabs switch one adapter between
 * them. getHomePageBook's result lands in mBooks, and the handler then shows the first tab or a
 * failure toast. Until then mBooks is null and tab clicks do nothing. Item clicks go to
 * HomePageFragment's shared OPEN_COURSE listener.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.PopularBookAdapter;
import com.pelsalix.didiweixue.fragment.HomePageFragment;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.UIUtils;

import java.util.List;

/**
 * 免费课程：不需登录即可看的最新课程和热门课程，点课程进入课程详情。
 */
@SuppressLint("HandlerLeak")
public class FreeActivity extends Activity implements View.OnClickListener {
	private TextView mNewTab;
	private TextView mFireTab;
	private ListView mListView;
	private View mProgress;
	private PopularBookAdapter mAdapter;
	/** Index 0 the new courses, 1 the popular ones, as getHomePageBook gives them. */
	private List<List<Book>> mBooks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free);
		mNewTab = (TextView) findViewById(R.id.free_new);
		mFireTab = (TextView) findViewById(R.id.free_fire);
		mListView = (ListView) findViewById(R.id.free_list);
		mProgress = findViewById(R.id.free_progress);
		findViewById(R.id.free_back).setOnClickListener(this);
		mNewTab.setOnClickListener(this);
		mFireTab.setOnClickListener(this);
		mListView.setOnItemClickListener(HomePageFragment.OPEN_COURSE);
		getBooks();
	}

	private void getBooks() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mBooks = new ShelfCityService().getHomePageBook();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress view is hidden after both success and failure.
			mProgress.setVisibility(View.GONE);
			if (mBooks == null) {
				UIUtils.showToast(FreeActivity.this, "加载失败，请检查网络", 1500);
			} else {
				showTab(0);
			}
		};
	};

	/** Shows the new (0) or popular (1) list and marks its tab. */
	@SuppressWarnings("deprecation")
	private void showTab(int tab) {
		// The selected tab turns blue and the other gray, so exactly one tab is highlighted.
		mNewTab.setTextColor(getResources().getColor(tab == 0 ? R.color.blue : R.color.gray));
		mFireTab.setTextColor(getResources().getColor(tab == 1 ? R.color.blue : R.color.gray));
		// The first call creates the adapter. Later calls swap its data and notify it, so the list
		// keeps the same adapter across tab switches.
		if (mAdapter == null) {
			mAdapter = new PopularBookAdapter(this, mBooks.get(tab));
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setBooks(mBooks.get(tab));
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free_back:
			finish();
			break;
		case R.id.free_new:
			// Ignores tab clicks made before the load finishes or after it fails, when mBooks is
			// still null.
			if (mBooks != null) {
				showTab(0);
			}
			break;
		case R.id.free_fire:
			if (mBooks != null) {
				showTab(1);
			}
			break;
		}
	}
}
