/*
 * Registration form. The fields are checked on the main thread in a fixed order, and the first
 * rule that fails is shown as a toast. The AppRegister call then runs on a worker thread. The
 * handler closes the loading dialog. On "success" it opens LoginActivity with the new name and
 * password and finishes; otherwise it toasts the server's result text.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
 * 新用户注册。注册成功后回到登录页。
 */
@SuppressLint("HandlerLeak")
public class RigisterActivity extends Activity implements View.OnClickListener {
	private EditText mName;
	private EditText mPwd;
	private EditText mRePwd;
	private EditText mEmail;
	/**
	 * Written by the worker thread before the message is sent. The handler reads it only for the
	 * failure toast.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigister);
		mName = (EditText) findViewById(R.id.rigister_name);
		mPwd = (EditText) findViewById(R.id.rigister_pwd);
		mRePwd = (EditText) findViewById(R.id.rigister_repwd);
		mEmail = (EditText) findViewById(R.id.rigister_email);
		findViewById(R.id.rigister_back).setOnClickListener(this);
		findViewById(R.id.rigister_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rigister_back:
			finish();
			break;
		case R.id.rigister_submit:
			String name = mName.getText().toString().trim();
			// The password is not trimmed, so spaces count toward its length and must match the
			// repeat exactly: five letters plus a trailing space count as six.
			String pwd = mPwd.getText().toString();
			String email = mEmail.getText().toString().trim();
			if (StringUtil.isEmpty(name)) {
				UIUtils.showToast(this, "用户名不能为空", 1500);
			} else if (StringUtil.isEmpty(pwd)) {
				UIUtils.showToast(this, "密码不能为空", 1500);
			} else if (pwd.length() < 6) {
				UIUtils.showToast(this, "密码不能少于6位", 1500);
			} else if (!pwd.equals(mRePwd.getText().toString())) {
				UIUtils.showToast(this, "两次输入的密码不一致", 1500);
			} else if (StringUtil.isEmpty(email)) {
				UIUtils.showToast(this, "邮箱不能为空", 1500);
			} else {
				// The keyboard is hidden and the blocking dialog shown before the thread starts,
				// so the form cannot be submitted twice while a request is running.
				UIUtils.hideSystemKeyBoard(this, mPwd);
				UIUtils.showLoadingDialog(this, null, "注册中...", false);
				register(name, pwd, email);
			}
			break;
		}
	}

	private void register(final String name, final String pwd, final String email) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = UserInfoService.resultOf(UserInfoService.call("AppRegister",
						"username", name, "password", pwd, "email", email));
				// Only the exact string "success" selects message 0. Any other result, including
				// no result, selects message 1.
				Message msg = mHandler.obtainMessage("success".equals(result) ? 0 : 1);
				// Name and password travel with the message, so the handler never re-reads fields
				// the user may have edited in the meantime.
				msg.obj = new String[] { name, pwd };
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			UIUtils.closeLoadingDianlog();
			switch (msg.what) {
			case 0:
				UIUtils.showToast(RigisterActivity.this, "注册成功", 600);
				String[] account = (String[]) msg.obj;
				backToLogin(account[0], account[1]);
				break;
			case 1:
				UIUtils.showToast(RigisterActivity.this, result, 1500);
				break;
			}
		};
	};

	/** The new account signs in on the login screen (LoginActivity reads "name" and "pwd"). */
	private void backToLogin(String name, String pwd) {
		// The new account is passed to the login screen under the extras "name" and "pwd".
		startActivity(new Intent(this, LoginActivity.class).putExtra("name", name).putExtra("pwd", pwd));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog if the screen goes away while a request is still running.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
}
