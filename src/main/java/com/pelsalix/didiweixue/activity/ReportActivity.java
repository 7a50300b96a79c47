/*
 * Fetches the user's exam reports once on a worker thread into mReports, then signals the
 * main-thread handler. The handler shows the reports in a ListView or puts a message in the empty
 * view. A null list means the request failed, a first item with error text means the server
 * reported an error, and an empty list means there are no reports.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.ReportAdapter;
import com.pelsalix.didiweixue.model.Examination;
import com.pelsalix.didiweixue.service.ExaminationService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.UIUtils;

import java.util.List;

/**
 * 情况通报：用户的考试成绩报告（ReportAdapter）。
 */
@SuppressLint("HandlerLeak")
public class ReportActivity extends BaseActivity {

	private TextView mEmpty;
	private ListView mListView;
	private List<Examination> mReports;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mReports == null) {
				mEmpty.setText("无法获取数据,请检查网络情况");
			} else if (mReports.size() > 0 && !TextUtils.isEmpty(mReports.get(0).getError())) {
				mEmpty.setText(mReports.get(0).getError());
				UIUtils.showToast(ReportActivity.this, mReports.get(0).getError(), 1500);
			} else if (mReports.size() == 0) {
				mEmpty.setText("暂无成绩报告");
			} else {
				// Only a successful, non-empty result hides the empty view. In every other branch
				// it stays visible with its message.
				mEmpty.setVisibility(View.GONE);
				mListView.setAdapter(new ReportAdapter(ReportActivity.this, mReports));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		((ImageView) findViewById(R.id.report_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmpty = (TextView) findViewById(R.id.report_empty);
		mListView = (ListView) findViewById(R.id.report_listview);
		new Thread() {
			@Override
			public void run() {
				// The field is written on the worker thread before the message is sent. The
				// handler reads it only after that message arrives.
				mReports = new ExaminationService().getExamReports(
						GetUserInfo.getInstance(ReportActivity.this).getUId(),
						GetUserInfo.getInstance(ReportActivity.this).getSId());
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
