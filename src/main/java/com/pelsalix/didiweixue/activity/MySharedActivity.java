/*
 * Places MyQuestionTFragment in a container below a title bar whose back button closes the
 * activity.
 */
package com.pelsalix.didiweixue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.fragment.MyQuestionTFragment;

/**
 * 我的提问：标题栏下放MyQuestionTFragment。
 */
public class MySharedActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shared);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 重建时由FragmentManager恢复，不再重复添加
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_my_shared_content, new MyQuestionTFragment()).commit();
		}
	}
}
