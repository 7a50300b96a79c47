/*
 * Turns three rows of the settings layout into links. One click listener, this fragment itself,
 * dispatches on the view id and starts the password-change, feedback or about activity.
 */
package com.pelsalix.didiweixue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.AboutMeActivity;
import com.pelsalix.didiweixue.activity.AlterPassWordActivity;
import com.pelsalix.didiweixue.activity.FeedBackActivity;

/**
 * 设置：修改密码、意见反馈、关于我们
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		// Registering the fragment itself keeps all three actions in onClick.
		view.findViewById(R.id.setting_alter_pwd).setOnClickListener(this);
		view.findViewById(R.id.setting_feedback).setOnClickListener(this);
		view.findViewById(R.id.setting_about).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Switching on R ids works because they are constants in the app module. Any other id
		// falls through and does nothing.
		switch (v.getId()) {
		case R.id.setting_alter_pwd:
			startActivity(new Intent(getActivity(), AlterPassWordActivity.class));
			break;
		case R.id.setting_feedback:
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case R.id.setting_about:
			startActivity(new Intent(getActivity(), AboutMeActivity.class));
			break;
		}
	}
}
