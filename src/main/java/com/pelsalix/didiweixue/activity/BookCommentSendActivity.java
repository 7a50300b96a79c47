/*
 * Lets the user write and rate a comment on the book passed in the "book" extra, then submits it
 * on a background thread. A submit click checks for non-blank text, shows a loading dialog and
 * calls sendComment. The worker stores the service reply in result and posts message 0 to mHandler
 * if the reply equals "success", otherwise 1. mHandler runs on the main thread and closes the
 * dialog. It then either broadcasts and finishes, or shows the reply as a toast. The rating bar
 * and text watcher keep score and the character counter current between clicks.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.utils.UIUtils;

@SuppressLint("HandlerLeak")
public class BookCommentSendActivity extends Activity implements OnClickListener {
	private Button mCancel;// 取消
	private Button mSubmit;// 提交
	private TextView mTitle;// 标题
	private EditText mCommentContent;// 评论内容
	private TextView mChangeNum;// 字数规定
	private RatingBar mRB;// 分数
	private Book book = null;
	/**
	 * Sent as is if the user never touches the rating bar.
	 */
	private int score = 5;
	private ShelfCityService mService;
	
	/**
	 * Written by the worker thread and read by mHandler for the failure toast, so it must be set
	 * before the message is posted.
	 */
	protected String result;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(BookCommentSendActivity.this, "提交成功", 500);
				// Announces the new comment under this action string so any receiver registered
				// for it can react before this screen closes.
				Intent intent = new Intent("com.pelsalix.book_phone.commen");
				BookCommentSendActivity.this.sendBroadcast(intent);
				BookCommentSendActivity.this.finish();
				break;
			case 1:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(BookCommentSendActivity.this, result, 500);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		initView();
		initListener();
	}

	private void initView() {
		book = (Book) getIntent().getSerializableExtra("book");
		mCancel = (Button) findViewById(R.id.back);
		mSubmit = (Button) findViewById(R.id.comment_send_commit);
		mTitle = (TextView) findViewById(R.id.activity_comment_top_title);
		mCommentContent = (EditText) findViewById(R.id.comment_content_edit);
		mChangeNum = (TextView) findViewById(R.id.comment_content_num);
		mRB = (RatingBar) findViewById(R.id.comment_score_rb);

		// The "book" extra must be present; its name forms the title, and its id is used later in
		// sendComment.
		mTitle.setText("评论-" + book.getProductName());
	}

	private void initListener() {
		mCancel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mCommentContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = mCommentContent.getText().toString();
				// Shows the current length against 200, so 12 characters display "12/200".
				mChangeNum.setText(content.length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mRB.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates, so a 3.5-star rating is sent as 3.
				score = (int) rating;
				Log.e("score", "score:" + score);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog still open from a pending submit so it does not outlive the
		// activity.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
	
	private void sendComment(final String content){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mService == null) {
					mService = new ShelfCityService();
				}
				String UID = GetUserInfo.getInstance(BookCommentSendActivity.this).getUId();
				String sid = GetUserInfo.getInstance(BookCommentSendActivity.this).getSId();
				// score is read when the thread runs, so it reflects the rating at send time.
				result = mService.sendComment(UID,sid,book.getProductId(), content, String.valueOf(score));
				if ("success".equals(result)) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.comment_send_commit:
			// Trimmed first, so text made only of whitespace is rejected like empty text.
			String content = mCommentContent.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				UIUtils.showToast(this, "请先输入评论内容", 500);
				return;
			} 
			UIUtils.showLoadingDialog(this, null,"提交中...",false);
			sendComment(content);
			break;
		}
	}
}
