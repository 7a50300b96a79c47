/*
 * Drives the personal tab, which shows whether a user is signed in and offers the share, comment
 * and profile/login rows. The sign-in state is read from GetUserInfo on each onResume, and a
 * non-null user id counts as signed in. Signing out goes through a confirmation dialog, which ends
 * any valid QQ session, clears the stored user, resets the views and reads the cleared state back.
 */
package com.pelsalix.didiweixue.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.LoginActivity;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.activity.MyCommentActivity;
import com.pelsalix.didiweixue.activity.MySharedActivity;
import com.pelsalix.didiweixue.activity.PersonMsgActivity;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.DialogUtil;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.tencent.connect.auth.QQAuth;

public class PersonalFragment extends Fragment implements View.OnClickListener{

	private View view = null;
	private RelativeLayout mLoginRel,mMyShareRel,mMyCommentRel;
	private LinearLayout mLoginLin;
	private TextView mLogintv;
	private TextView mUserName;
	private TextView mUserEmail;
	private Button mUserCancel;
	private ImageView mAvater;
	private UserInfo userInfo;
	private BitmapUtils mBU;
	private BitmapDisplayConfig mOptions;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused, and detached from its previous parent before it is
		// returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_personal, container, false);
			initView(view);
		} else {
			ViewGroup parent= (ViewGroup) view.getParent();
			if (parent != null) 
				parent.removeView(view);
		}
		return view;
	}

	private void initView(View view) {
		mLoginRel = (RelativeLayout)view.findViewById(R.id.fragment_personal_login_rel);
		mMyShareRel = (RelativeLayout)view.findViewById(R.id.fragment_personal_share_rel);
		mMyCommentRel = (RelativeLayout)view.findViewById(R.id.fragment_personal_comment_rel);
		mLoginLin = (LinearLayout)view.findViewById(R.id.fragment_personal_loginLin);
		mUserName = (TextView)view.findViewById(R.id.fragment_personal_tv_name);
		mUserEmail = (TextView)view.findViewById(R.id.fragment_personal_tv_email);
		mLogintv = (TextView)view.findViewById(R.id.fragment_personal_tv_login);
		mUserCancel = (Button)view.findViewById(R.id.activity_user_cancel);
		mAvater = (ImageView)view.findViewById(R.id.fragment_personal_img_login);
		// The bitmap loader and its display options come from the application object.
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions();
		//设置监听
		mLoginRel.setOnClickListener(this);
		mUserCancel.setOnClickListener(this);
		mMyShareRel.setOnClickListener(this);
		mMyCommentRel.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so coming back from LoginActivity shows the signed-in views. When
		// no user id is stored, nothing changes: the signed-out look comes from the layout or from
		// loginCacel.
		userInfo = GetUserInfo.getInstance(getActivity()).getUserInfo();
		if(userInfo.getUserId() != null)//账号已经登录
			loginSuccess();
	}
	
	private void loginSuccess() {
		mLoginLin.setVisibility(View.VISIBLE);
		mLogintv.setVisibility(View.GONE);
		mUserName.setText(userInfo.getUserName());
		mUserEmail.setText(userInfo.getEmail());
		mUserCancel.setVisibility(View.VISIBLE);
		// The avatar is fetched only when a URL is present; otherwise the image view keeps
		// whatever it already shows.
		if(StringUtil.isNotEmpty(userInfo.getUserUrl())){
			mBU.display(mAvater, userInfo.getUserUrl(), mOptions);
		}
	}

	/**
	 * Ends the QQ session before clearing the stored user, then resets the views to the signed-out
	 * state. userInfo is read again at the end, so later clicks check the cleared state rather
	 * than the old object.
	 */
	private void loginCacel() {
		//qq退出
		QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getActivity()
				.getApplicationContext());
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			mQQAuth.logout(getActivity().getApplicationContext());
		}
		GetUserInfo.getInstance(getActivity()).clear();
		mLoginLin.setVisibility(View.GONE);
		mLogintv.setVisibility(View.VISIBLE);
		mUserCancel.setVisibility(View.GONE);
		mAvater.setImageResource(R.drawable.login_commentary);
		userInfo = GetUserInfo.getInstance(getActivity()).getUserInfo();
	}
	
	private void showLoginoutDialog() {
		final Dialog dialog = DialogUtil.getDeleteDialog(getActivity());
		TextView dialog_prompt_content = (TextView)dialog.findViewById(R.id.dialog_prompt_content);
		dialog_prompt_content.setText("确定注销用户信息?");
		Button btn0 = (Button)dialog.findViewById(R.id.btn0);
		btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		Button btn1 = (Button)dialog.findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The sign-out runs before the dialog closes.
				loginCacel();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The share and comment rows need a user id and otherwise only show a toast. The login row
		// opens the profile screen when signed in and the login screen when not.
		switch (v.getId()) {
		case R.id.fragment_personal_share_rel://我的分享
			if (userInfo.getUserId() != null) {
				startActivity(new Intent(getActivity(), MySharedActivity.class));
			} else {
				UIUtils.showToast(getActivity(), "请先登录", 600);
			}
			break;
		case R.id.fragment_personal_comment_rel://我的评论
			if (userInfo.getUserId() != null) {
				startActivity(new Intent(getActivity(), MyCommentActivity.class));
			} else {
				UIUtils.showToast(getActivity(), "请先登录", 600);
			}
			break;
		case R.id.fragment_personal_login_rel://登录
			if (userInfo.getUserId() != null) {
				startActivity(new Intent(getActivity(), PersonMsgActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.activity_user_cancel://注销
			showLoginoutDialog();
			break;
		}
	}
	
}
