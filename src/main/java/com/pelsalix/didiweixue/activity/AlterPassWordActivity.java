/*
 * Lets a logged-in user change their password. The user fills in the old password, the new one and
 * a confirmation, and the entries are checked locally in a fixed order. The update request runs on
 * a background thread, which stores the reply in alterStatus and posts message 0. The main-thread
 * handler then reads that reply, shows a toast and finishes the screen on success. Both the help
 * button and the surrounding layout open the forgot-password screen.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.service.UserInfoService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.utils.UIUtils;

@SuppressLint("HandlerLeak")
public class AlterPassWordActivity extends Activity implements View.OnClickListener {

	private EditText etOldPwd, etNewPwd, etReNewPwd;
	private Button btCancle, btSure;
	private Button btHelp;
	private RelativeLayout mUpdatePwd;
	private UserInfo userInfo;
	private String pwd, newPwd, rePwd;
	private UserInfoService service;
	private String alterStatus;
	/**
	 * Runs on the main thread and handles only message 0, which the worker thread sends once
	 * alterStatus has been set. Only the exact reply "success" counts as a change; any other reply
	 * shows the failure toast and keeps the screen open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UIUtils.closeLoadingDianlog();
				if (alterStatus.equals("success")) {
					UIUtils.showToast(AlterPassWordActivity.this, "修改密码成功",
							1500);
					// Stores state "1" in GetUserInfo before closing, so that later screens
					// reading the user state see it.
					GetUserInfo.getInstance(AlterPassWordActivity.this)
							.setUserState("1");
					finish();
				} else {
					UIUtils.showToast(AlterPassWordActivity.this, "修改密码失败",
							1500);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_pwd);
		initView();
		initListener();
	}

	private void initView() {
		// The user is captured once when the screen is created, and that snapshot is what alterPW
		// sends to the service.
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		etOldPwd = (EditText) findViewById(R.id.update_pwd_tv1);
		etNewPwd = (EditText) findViewById(R.id.update_pwd_tv2);
		etReNewPwd = (EditText) findViewById(R.id.update_pwd_tv3);
		btCancle = (Button) findViewById(R.id.update_pwd_cancel);
		btSure = (Button) findViewById(R.id.update_pwd_sure);
		btHelp = (Button) findViewById(R.id.update_pwd_help);
		mUpdatePwd = (RelativeLayout) findViewById(R.id.update_pwd_rel);
	}

	private void initListener() {
		btCancle.setOnClickListener(this);
		btSure.setOnClickListener(this);
		btHelp.setOnClickListener(this);
		mUpdatePwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_cancel:
			finish();
			break;
		case R.id.update_pwd_rel:
			startActivity(new Intent(AlterPassWordActivity.this,
					ForgetPWActivity.class));
			break;
		case R.id.update_pwd_sure:
			alterPW();
			break;
		case R.id.update_pwd_help:
			startActivity(new Intent(AlterPassWordActivity.this,
					ForgetPWActivity.class));
			break;
		}
	}

	private void alterPW() {
		UIUtils.hideSystemKeyBoard(this, etOldPwd);
		pwd = etOldPwd.getText().toString().trim();
		newPwd = etNewPwd.getText().toString().trim();
		rePwd = etReNewPwd.getText().toString().trim();

		// The first failing check wins and stops the request. For example, old "abc" with new
		// "abc" shows the same-password toast, whatever is in the confirm field.
		if (StringUtil.isEmpty(pwd)) {
			UIUtils.showToast(this, "原密码不能为空", 500);
		} else if (StringUtil.isEmpty(newPwd)) {
			UIUtils.showToast(this, "新密码不能为空", 500);
		} else if (pwd.equals(newPwd)) {
			UIUtils.showToast(this, "原密码和新密码一致,请输入不同的密码", 500);
		} else if (!newPwd.equals(rePwd)) {
			UIUtils.showToast(this, "新密码两次输入不一致", 500);
		} else {
			UIUtils.showLoadingDialog(this, "", "修改中...", false);
			// The update runs off the main thread because it is a blocking service call. The
			// loading dialog stays open until the handler receives message 0.
			new Thread() {
				public void run() {
					// The service is created on the first submit and reused on later attempts from
					// this screen.
					if (service == null) {
						service = new UserInfoService();
					}
					alterStatus = service.update(userInfo.getUserName(),
							userInfo.getUserId(), userInfo.getSId(), pwd,
							newPwd);
					mHandler.sendEmptyMessage(0);
				};
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog that is still showing, so it does not outlive the activity
		// while a request is in flight.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
}
