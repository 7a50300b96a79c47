/*
 * Two-tab questionnaire screen. One worker thread fetches the unanswered list (type "0") and then
 * the answered list (type "1"), stores both in fields, and sends a single message. The handler
 * marks the data as loaded and shows the selected tab. After that, switching tabs only rebuilds
 * the adapter from the stored list and makes no new request. Before the message arrives, tab
 * clicks only recolour the tabs.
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
import com.pelsalix.didiweixue.adapter.QuestionNaireAdapter;
import com.pelsalix.didiweixue.adapter.QuestionNaireLookAdapter;
import com.pelsalix.didiweixue.model.Examination;
import com.pelsalix.didiweixue.service.ExaminationService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.UIUtils;

import java.util.List;

/**
 * 问卷调查：“待答问卷”列出用户未答的问卷（QuestionNaireAdapter），“已答问卷”列出答过的
 * （QuestionNaireLookAdapter）。两份列表在打开时一并取回。
 */
@SuppressLint("HandlerLeak")
public class QuestionNaireActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTabTodo, mTabDone, mEmpty;
	private ListView mListView;
	/**
	 * For each list, null means the request failed, and a first item with a non-empty error means
	 * the server reported an error.
	 */
	private List<Examination> mTodo, mDone;
	/**
	 * false selects the unanswered tab, which is what the screen opens on.
	 */
	private boolean mShowDone = false;
	/**
	 * Set only by the handler, on the main thread, after both lists are assigned. onClick checks
	 * it so it never shows a list that has not been fetched.
	 */
	private boolean mLoaded = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoaded = true;
			showList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		((ImageView) findViewById(R.id.questionnaire_back)).setOnClickListener(this);
		mTabTodo = (TextView) findViewById(R.id.questionnaire_tab_todo);
		mTabDone = (TextView) findViewById(R.id.questionnaire_tab_done);
		mEmpty = (TextView) findViewById(R.id.questionnaire_empty);
		mListView = (ListView) findViewById(R.id.questionnaire_listview);
		mTabTodo.setOnClickListener(this);
		mTabDone.setOnClickListener(this);
		new Thread() {
			@Override
			public void run() {
				ExaminationService service = new ExaminationService();
				String userid = GetUserInfo.getInstance(QuestionNaireActivity.this).getUId();
				String sid = GetUserInfo.getInstance(QuestionNaireActivity.this).getSId();
				mTodo = service.getQuestionNaires(userid, sid, "0");
				// The two requests run one after another, so the screen shows neither list until
				// both have returned.
				mDone = service.getQuestionNaires(userid, sid, "1");
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void showTabs() {
		mTabTodo.setTextColor(getResources().getColor(mShowDone ? R.color.gray : R.color.blue));
		mTabDone.setTextColor(getResources().getColor(mShowDone ? R.color.blue : R.color.gray));
	}

	private void showList() {
		showTabs();
		List<Examination> list = mShowDone ? mDone : mTodo;
		// The old adapter is removed first, so an error or empty state never leaves the other
		// tab's rows on screen.
		mListView.setAdapter(null);
		if (list == null) {
			mEmpty.setText("无法获取数据,请检查网络情况");
		} else if (list.size() > 0 && !TextUtils.isEmpty(list.get(0).getError())) {
			mEmpty.setText(list.get(0).getError());
			UIUtils.showToast(this, list.get(0).getError(), 1500);
		} else if (list.size() == 0) {
			mEmpty.setText("暂无问卷");
		} else {
			mEmpty.setText("");
			mListView.setAdapter(mShowDone ? new QuestionNaireLookAdapter(this, list)
					: new QuestionNaireAdapter(this, list));
		}
		// Visibility follows the text. The success branch sets the text to empty, so only the list
		// is shown.
		mEmpty.setVisibility(TextUtils.isEmpty(mEmpty.getText()) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.questionnaire_back:
			finish();
			break;
		case R.id.questionnaire_tab_todo:
		case R.id.questionnaire_tab_done:
			// Both tabs share this branch; the selected tab is worked out from the clicked view's
			// id.
			mShowDone = v.getId() == R.id.questionnaire_tab_done;
			// 列表取回之前只切换选中的标签
			if (mLoaded) {
				showList();
			} else {
				showTabs();
			}
			break;
		}
	}
}
