/*
 * Fills a profile screen once, in onCreate, from the stored login. It shows the user name, the
 * email, and the company name from the saved enterprise model. The avatar is loaded through the
 * shared BitmapUtils and display config from MyApplication. Missing values become empty text, so
 * every label still shows its prefix.
 */
package com.pelsalix.didiweixue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.StringUtil;

/**
 * 个人资料：登录用户的用户名、邮箱、所属企业和头像
 */
public class PersonMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_msg);
		findViewById(R.id.person_msg_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showUserInfo();
	}

	private void showUserInfo() {
		// The result is dereferenced without a check, so this screen expects a logged-in user.
		UserInfo userInfo = GetUserInfo.getInstance(this).getUserInfo();
		((TextView) findViewById(R.id.person_msg_name)).setText("用户名：" + textOf(userInfo.getUserName()));
		((TextView) findViewById(R.id.person_msg_email)).setText("邮箱：" + textOf(userInfo.getEmail()));
		// The enterprise saved at login (EnterPriseManager loads it from SQLite by the user's
		// enterprise id).
		EnterpriseModel enterprise = new EnterPriseManager(this).getAppRuntimeEnterpriseModel();
		((TextView) findViewById(R.id.person_msg_enterprise)).setText("企业："
				+ (enterprise == null ? "" : textOf(enterprise.getCompanyName())));
		// Without an address the default avatar stays.
		if (StringUtil.isNotEmpty(userInfo.getUserUrl())) {
			MyApplication.getInstance().getBitmapUtils().display(
					(ImageView) findViewById(R.id.person_msg_avatar), userInfo.getUserUrl(),
					MyApplication.getInstance().getBitmapOptions());
		}
	}

	/**
	 * Turns null into an empty string, so string concatenation never shows the word "null".
	 */
	private static String textOf(String s) {
		return s == null ? "" : s;
	}
}
