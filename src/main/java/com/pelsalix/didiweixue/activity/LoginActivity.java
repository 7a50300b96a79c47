/*
 * Handles password login and QQ login, saves the resulting user, then opens the main tabs or
 * returns to whoever started it for a result. Network work runs on background threads. Each
 * outcome comes back to the UI thread as a message code on mHandler, which closes the loading
 * dialog and shows a toast or moves on. onCreate either checks the client version at once or
 * registers a handler with the application, so the check runs when that handler gets message 0.
 * Password login fetches and saves enterprise info before it reports success, while QQ login
 * reports success as soon as the app user is stored.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterPriseManagerIntf;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.Login.LoginService;
import com.jg.zz.MainTabHost.activity_fragment.MainTabHostActivity;
import com.jg.zz.VersionController.VersionCtrollerFactory;
import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.ZZHttpHelper;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.service.UserInfoService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.NetWorkUtils;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText mName;
	private EditText mPwd;
	private Button mForgetPwd;
	private Button mFree;
	private Button mQQLogin;
	private Dialog dialog;
	private Dialog dialogSure;

	private ImageView btCancel;
	private Button btConfirm;
	private TextView btRigister;

	private MyApplication myApplication;
	private String name;
	private String pwd;
	private Handler mGetServerVersionHandler;
	private Handler mHandler;
	private EnterPriseManagerIntf enterPriseManager;
	private String user;

	private UserInfoService ls;
	private Tencent mTencent;
	private QQAuth mQQAuth;
	private UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		name = this.getIntent().getStringExtra("name");
		pwd = this.getIntent().getStringExtra("pwd");

		// The cast needs the manifest's application class to be MyApplication, or onCreate throws
		// ClassCastException.
		myApplication = (MyApplication) getApplication();
		// initHandler must run before the version branch, because registGetServerVersionHandler
		// passes mGetServerVersionHandler to the application and that field would still be null.
		initHandler();
		// With no server version held yet, the check waits until mGetServerVersionHandler receives
		// message 0; otherwise it runs immediately.
		if (myApplication.getServerVersion() == null) {
			registGetServerVersionHandler();
		} else {
			checkVersion();
		}

		initView();
	}

	/**
	 * 注册接收“服务端版本“的Handler
	 */
	private void registGetServerVersionHandler() {
		myApplication.registerServerVersionHandler(mGetServerVersionHandler);
	}

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		// The controller is built for this activity and compares the application's local and
		// server versions; what happens on a mismatch is up to the controller.
		VersionCtrollerFactory.VerSionController verSionController = VersionCtrollerFactory
				.createVersionControllerFromFactory(this);
		verSionController.checkVersion(myApplication.getLocalVersion(),
				myApplication.getServerVersion());

	}

	/**
	 * Two sets of controls (activity_user_login_* and activity_login_new*) feed the same onClick.
	 * Every id must exist in the layout, since a null from findViewById would throw at
	 * setOnClickListener.
	 */
	private void initView() {
		btCancel = (ImageView) this
				.findViewById(R.id.activity_user_login_cancel);
		btRigister = (TextView) this.findViewById(R.id.activity_user_rigister);
		btConfirm = (Button) this.findViewById(R.id.activity_user_login_confirm);
		mName = (EditText) this.findViewById(R.id.activity_login_newname);
		mPwd = (EditText) this.findViewById(R.id.activity_login_newpwd);
		mForgetPwd = (Button) this
				.findViewById(R.id.activity_user_login_forgetpwd);
		mFree = (Button) this.findViewById(R.id.free);
		mQQLogin = (Button) this.findViewById(R.id.qq_login_btn);
		Button btnLogin = (Button) this.findViewById(R.id.activity_login_newlogin);
		Button btnForgetPwd = (Button) this.findViewById(R.id.activity_login_forgetpwd);
		btnLogin.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		
		btCancel.setOnClickListener(this);
		btRigister.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		mForgetPwd.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mFree.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_user_login_cancel:
			this.finish();
			break;
		case R.id.activity_user_login_confirm:

			// This confirm button adds a six-character minimum that the activity_login_newlogin
			// button below does not check.
			if (TextUtils.isEmpty(mName.getText().toString())) {
				UIUtils.showToast(this, "用户名不能为空", 1500);
			} else if (TextUtils.isEmpty(mPwd.getText().toString())) {
				UIUtils.showToast(this, "密码不能为空", 1500);
			} else if (mPwd.getText().toString().trim().length() < 6) {
				UIUtils.showToast(this, "密码不能少于6位", 1500);
			} else {
				UIUtils.hideSystemKeyBoard(this, mPwd);
				int netWorkType = NetWorkUtils.getAPNType(this);
				// A network type of -1 is treated as no connection, and no request is sent.
				if (netWorkType == -1) {
					UIUtils.showToast(this, "网络无连接，请检查网络", 1500);
				} else {
					Login();
				}
			}

			break;
		case R.id.activity_user_login_forgetpwd:// 忘记密码
			// 忘记密码点击，跳转
			startActivity(new Intent(this, ForgetPWActivity.class));
			break;
		case R.id.activity_user_rigister:// 新用户注册
			// 新用户注册点击跳转
			startActivity(new Intent(this, RigisterActivity.class));
			// Unlike the forgot-password path, registration finishes this activity, so pressing
			// back from registration does not return here.
			finish();
			break;
		case R.id.qq_login_btn:

			// Both SDK objects are created again on each tap with the same app id. If the QQAuth
			// session is already valid, authorization is skipped and the profile is fetched
			// directly.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
			if (mQQAuth != null && !mQQAuth.isSessionValid()) {
				// "get_simple_userinfo" is the permission scope requested during authorization.
				mTencent.login(LoginActivity.this, "get_simple_userinfo",
						new IUiListener() {

							@Override
							public void onError(UiError error) {

								UIUtils.showToast(LoginActivity.this,
										error.errorMessage, 600);
							}

							@Override
							public void onComplete(Object arg0) {

								// getUserInfo reads its token from mQQAuth, so it is called only
								// after authorization completes or an existing session is found
								// valid.
								getUserInfo();
							}

							@Override
							public void onCancel() {

								// Cancelling only logs, because no loading dialog has been shown
								// yet.
								Log.e("onCancel", "onCancel");

							}
						});
			} else {
				getUserInfo();
			}

			break;
		case R.id.activity_login_newlogin:
			if (TextUtils.isEmpty(mName.getText().toString())) {
				UIUtils.showToast(this, "用户名不能为空", 1500);
			} else if (TextUtils.isEmpty(mPwd.getText().toString())) {
				UIUtils.showToast(this, "密码不能为空", 1500);
			} 
			else {
				UIUtils.hideSystemKeyBoard(this, mPwd);
				int netWorkType = NetWorkUtils.getAPNType(this);
				if (netWorkType == -1) {
					UIUtils.showToast(this, "网络无连接，请检查网络", 1500);
				} else {
					Login();
				}
			}
			break;
			
		case R.id.activity_login_forgetpwd:// 忘记密码
			// 忘记密码点击，跳转
			startActivity(new Intent(this, ForgetPWActivity.class));
			break;
		case R.id.free:
			this.startActivity(new Intent(this, FreeActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches the QQ profile with the QQAuth token. On success, a worker thread reads nickname and
	 * figureurl_qq_2 and passes them, with the Tencent open id and access token, to
	 * UserInfoService.qqLogin. A non-null user is stored and sends code 0, and null sends code 3.
	 */
	private void getUserInfo() {

		UIUtils.showLoadingDialog(this, null, "登录中...", false);
		com.tencent.connect.UserInfo us = new com.tencent.connect.UserInfo(
				this, mQQAuth.getQQToken());
		us.getUserInfo(new IUiListener() {
			@Override
			public void onError(UiError error) {
				UIUtils.closeLoadingDianlog();
				UIUtils.showToast(LoginActivity.this, error.errorMessage, 600);

			}

			@Override
			public void onComplete(final Object response) {
				// The dialog closes as soon as the profile arrives, so it is not shown while
				// qqLogin runs.
				UIUtils.closeLoadingDianlog();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// The service is created on first use and reused on later QQ logins.
							if (ls == null) {
								ls = new UserInfoService();
							}
							JSONObject jsonObj = new JSONObject(response
									.toString());
							String nickName = jsonObj.getString("nickname");
							String pic = jsonObj.getString("figureurl_qq_2");
							UserInfo info = ls.qqLogin(mTencent.getOpenId(),
									mTencent.getAccessToken(), nickName, pic);
							if (info != null) {
								info.setPassword(mPwd.getText().toString());
								GetUserInfo.getInstance(LoginActivity.this)
										.setUserInfo(info);
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}).start();

			}

			@Override
			public void onCancel() {

			}
		});

	}

	/**
	 * Closing the loading dialog here keeps it from outliving the activity if the activity is
	 * destroyed mid-login.
	 */
	@Override
	protected void onDestroy() {
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

	// 登录
	private void Login() {
		// The dialog is shown on the UI thread. LoginService.login then runs on a new thread, and
		// both callbacks report through mHandler.
		UIUtils.showLoadingDialog(this, "", "正在登录中，请稍后...", false);
		new Thread() {
			public void run() {
				LoginService loginService = LoginService.getLoginService();
				ZZHttpHelper.HttpCallBack callBack = new ZZHttpHelper.HttpCallBack() {

					@Override
					public void callSucc(String succResult) {

						// Any reply containing "error" in any letter case is read as a JSON map,
						// and its first value becomes the toast text. For example, {"error":"wrong
						// password"} shows "wrong password".
						if (succResult.toLowerCase().contains("error")) {
							Map<String, String> resultMap = (Map<String, String>) GsonUtils
									.getFromGson(succResult, Map.class);
							Message msg = new Message();
							msg.obj = resultMap.values().iterator().next()
									.toString();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							// Any other reply is read as a JSON array of UserInfo, and its first
							// element is taken as the logged-in user.
							List<UserInfo> users = (List<UserInfo>) GsonUtils
									.getListFromGson(succResult,
											new TypeToken<List<UserInfo>>() {
											}.getType());
							UserInfo info = users.get(0);
							info.setPassword(mPwd.getText().toString());
							// mUserInfo must be set before updateEnterpriseMsg, which copies its
							// enterprise id into the enterprise model.
							mUserInfo = info;
							GetUserInfo.getInstance(LoginActivity.this)
									.setUserInfo(info);
							GetUserInfo.getInstance(LoginActivity.this)
									.setPassword(mPwd.getText().toString());
							GetUserInfo.getInstance(LoginActivity.this)
									.setEnterpriseid(info.getEnterpriseid());
							// Success is not reported here; updateEnterpriseMsg sends code 0 or 1
							// once enterprise info is fetched.
							updateEnterpriseMsg();
						}

					}

					@Override
					public void callFail(String error) {

						Message msg = new Message();
						// Timeout and EOF failures become a single connection message, and any
						// other error text is shown as received.
						if (error.contains("java.net.SocketTimeoutException")
								|| error.contains("java.io.EOFException")) {
							// 出现java.net.SocketTimeoutException则为网路环境不稳定所致
							error = "无法连接服务器,请检查网络环境";
						}
						msg.obj = error;
						msg.what = 1;
						mHandler.sendMessage(msg);

					}
				};
				loginService.login(mName.getText().toString(), mPwd.getText()
						.toString(), callBack);
			}
		}.start();
	}

	/**
	 * Message codes for mHandler are 0 (login succeeded, open the main tabs, or return RESULT_OK
	 * when started for a result), 1 (show obj as an error), 2 (send result held in user) and 3 (QQ
	 * login failed).
	 */
	private void initHandler() {
		// Only message 0 triggers the version check; other codes are ignored.
		mGetServerVersionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					checkVersion();
					break;
				}
				super.handleMessage(msg);
			}

		};

		// Created in onCreate, so the Handler binds to the main looper and handleMessage runs on
		// the UI thread even when worker threads send the messages.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(LoginActivity.this, "登录成功", 600);
					// 登陆成功后，启动主界面; started for a result, the caller goes on instead
					if (getCallingActivity() != null) {
						setResult(RESULT_OK);
					} else {
						Intent itent = new Intent(LoginActivity.this,
								MainTabHostActivity.class);
						startActivity(itent);
					}
					LoginActivity.this.finish();
					break;

				case 1:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(LoginActivity.this, msg.obj.toString(),
							600);
					break;
				case 2:
					// "1" dismisses both dialogs, "0" shows the failure toast and leaves them
					// open, and any other value shows nothing.
					if (user.equals("1")) {
						UIUtils.showToast(LoginActivity.this, "已发送成功", 600);
						dialogSure.dismiss();
						dialog.dismiss();
					} else if (user.equals("0")) {
						UIUtils.showToast(LoginActivity.this, "已发送失败", 600);
					}
					break;
				case 3:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(LoginActivity.this, "QQ登录失败,请重试", 1500);
					break;
				default:
					break;
				}

			}

		};
	}

	/**
	 * Runs on the login worker thread. The enterprise id is overwritten with the logged-in user's
	 * id before the model is kept in memory and saved to SQLite. A null model is reported as code
	 * 1 with its message.
	 */
	private void updateEnterpriseMsg() {

		enterPriseManager = new EnterPriseManager(this);
		EnterpriseModel enterpriseModel = enterPriseManager
				.getEnterPriseModelFromServer();

		if (enterpriseModel != null) {
			enterpriseModel.setEnterpriseId(mUserInfo.getEnterpriseid());
			enterPriseManager
					.setAppRuntimeEnterpriseModel(enterpriseModel);
			enterPriseManager.saveEnterPriseModelToSqlite(enterpriseModel);

			// Code 0 is sent only after the model is both held at runtime and saved, so the next
			// screen can rely on it.
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.obtainMessage(1, "企业信息获取失败，请重试").sendToTarget();
		}

	}

}
