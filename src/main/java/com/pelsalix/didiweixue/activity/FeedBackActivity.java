/*
 * Collects feedback text and a mobile number, checks both, then sends them on a worker thread. The
 * outcome comes back through mHandler. A loading dialog stays open while the request runs. Message
 * 0 closes it, shows a success toast and finishes the screen, and message 1 closes it and shows
 * the server's reply as a toast. The worker thread writes result, and the handler reads it for
 * message 1.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.service.UserInfoService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.utils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private ImageView mCancel;
	private Button mSubmit;
	private EditText mFeedBack;
	private EditText mFeedBackPhone;
	private UserInfoService mService;
	protected String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		mCancel = (ImageView) findViewById(R.id.activity_feedback_top_cancel);
		mSubmit = (Button) findViewById(R.id.activity_feedback_top_finish);
		mFeedBack = (EditText) findViewById(R.id.feedback_edit);
		mFeedBackPhone = (EditText) findViewById(R.id.feedback_edit_phone);
		mCancel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_feedback_top_cancel:
			finish();
			break;
		case R.id.activity_feedback_top_finish:
			// Only the content is trimmed. The phone keeps any spaces, which makes it fail the
			// pattern.
			String content = mFeedBack.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				UIUtils.showToast(this, "反馈内容不能为空", 500);
				return;
			}
			String phone = mFeedBackPhone.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				UIUtils.showToast(this, "联系方式不能为空", 500);
				return;
			}
			// The pattern check comes after the empty check, so an empty field gets its own
			// message.
			if (!isMobileNO(mFeedBackPhone.getText().toString())) {
				UIUtils.showToast(this, "请正确填写您的手机", 1500);
				return;
			}
			
			UIUtils.showLoadingDialog(this, null, "发送中...", false);
			sendFeedBack(content, phone);
			
			break;
		}
	}
	//验证手机
	public boolean isMobileNO(String mobiles) {
		// Accepts 11 digits with prefix 13, 15 (not 154) or 18 (not 184). For example,
		// "13812345678" passes and "15412345678" fails.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	private void sendFeedBack(final String content, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service is created on the first send and reused for later ones.
				if (mService == null) {
					mService = new UserInfoService();
				}
				String UID = GetUserInfo.getInstance(FeedBackActivity.this).getUId();
				// When no user id is stored, "0" is sent in its place.
				if (StringUtil.isEmpty(UID)) {
					UID = "0";
				}
				
				result = mService.sendFeedBack(GetUserInfo
						.getInstance(FeedBackActivity.this).getSId(), content, UID, phone);
				
				// Only the exact reply "success" counts as success. Any other value, null
				// included, goes to message 1.
				if ("success".equals(result)) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(FeedBackActivity.this, "发送成功", 600);
				finish();
				break;
			case 1:
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(FeedBackActivity.this, result, 600);
				break;
			}
		};
	};
	
	
	@Override
	protected void onDestroy() {
		// Closes the loading dialog when the screen is destroyed, for example if the user leaves
		// while a send is still running.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
	
}
