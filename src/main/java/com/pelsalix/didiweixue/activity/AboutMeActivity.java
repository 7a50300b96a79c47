/*
 * Shows an about screen whose back icon closes it and whose phone icon places a call to a fixed
 * number through an ACTION_CALL intent. Both clicks go to one onClick, which chooses by view id.
 */
package com.pelsalix.didiweixue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mHtml, mWint;
	private TextView mVersion;
	private ImageView phonenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_about_me);
		initView();

	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		phonenumber = (ImageView) findViewById(R.id.phonenumber);
		mBack.setOnClickListener(this);
		phonenumber.setOnClickListener(this);
		mVersion = (TextView) findViewById(R.id.about_me_vesion_txt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// ACTION_CALL starts the call at once, without the dialer confirming it first, so the app
		// must hold the CALL_PHONE permission for startActivity to succeed.
		case R.id.phonenumber:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		}
	}
}
