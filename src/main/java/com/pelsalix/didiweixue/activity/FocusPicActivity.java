/*
 * Shows the one Pictrue passed under "pic" through the shared ImageLoader. A missing extra leaves
 * the image view empty, and the screen can still be closed by tapping the image.
 */
package com.pelsalix.didiweixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Pictrue;

/**
 * 轮播图大图：显示 "pic" 传来的图片，点图片或返回键关闭。
 */
public class FocusPicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_pic);
		ImageView image = (ImageView) findViewById(R.id.focus_pic_img);
		Pictrue pictrue = (Pictrue) getIntent().getSerializableExtra("pic");
		if (pictrue != null) {
			ImageLoader.getInstance().displayImage(pictrue.getPictureUrl(), image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
