/*
 * Sends the entered account to AppForgetPassword on a worker thread while a loading dialog shows.
 * The reply is turned into message 0 (sent) or 1 (failed) for the main-thread handler. The handler
 * closes the dialog, then either toasts and finishes the screen, or toasts and stays for another
 * try.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.service.UserInfoService;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.utils.UIUtils;

/**
 * 找回密码：把账号发给服务端，服务端将密码发到该账号的邮箱。服务端回复"1"为已发送，其余为发送失败。
 */
@SuppressLint("HandlerLeak")
public class ForgetPWActivity extends Activity implements View.OnClickListener {
	private EditText mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pw);
		mAccount = (EditText) findViewById(R.id.forget_pw_account);
		findViewById(R.id.forget_pw_back).setOnClickListener(this);
		findViewById(R.id.forget_pw_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pw_back:
			finish();
			break;
		case R.id.forget_pw_send:
			// Trimmed first, so an account of only spaces counts as empty and nothing is sent.
			String account = mAccount.getText().toString().trim();
			if (StringUtil.isEmpty(account)) {
				UIUtils.showToast(this, "用户名不能为空", 500);
				return;
			}
			UIUtils.hideSystemKeyBoard(this, mAccount);
			UIUtils.showLoadingDialog(this, null, "发送中...", false);
			sendAccount(account);
			break;
		}
	}

	private void sendAccount(final String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserInfoService.call("AppForgetPassword", "username", account);
				// Anything other than exactly "1", including null, is reported as a failure.
				mHandler.sendEmptyMessage("1".equals(result) ? 0 : 1);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			UIUtils.closeLoadingDianlog();
			switch (msg.what) {
			case 0:
				UIUtils.showToast(ForgetPWActivity.this, "已发送成功", 600);
				finish();
				break;
			case 1:
				UIUtils.showToast(ForgetPWActivity.this, "已发送失败", 600);
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Closing the dialog here as well keeps it from outliving the screen if the user leaves
		// while the request is pending.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
}
