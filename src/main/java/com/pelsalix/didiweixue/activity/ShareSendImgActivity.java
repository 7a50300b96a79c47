package com.pelsalix.didiweixue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.utils.DialogUtil;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;

public class ShareSendImgActivity extends Activity implements View.OnClickListener {
	private String path;
	private ImageView mDelete;
	private int index;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_share_img);
		path = getIntent().getStringExtra("path");
		// Defaults to 0 when the extra is missing, so a missing index would point at the first
		// entry.
		index = getIntent().getIntExtra("index", 0);
		imageLoader = MyApplication.getInstance().getImageLoader();
		options = ImageLoderUtil.getImageOptions();
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mDelete = (ImageView) findViewById(R.id.activity_share_img_delete);
		mDelete.setOnClickListener(this);
		ImageView mImg = (ImageView) findViewById(R.id.image);

		final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
		// The spinner is shown when loading starts and hidden on both completion and failure.
		imageLoader.displayImage("file://" + path, mImg, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.activity_share_img_delete:
			// Confirmation dialog: btn0 only dismisses, while btn1 returns the index and closes
			// the preview.
			final Dialog dialog = DialogUtil.getDeleteDialog(this);
			TextView tv = (TextView) dialog.findViewById(R.id.dialog_prompt_content);
			tv.setText("确定删除当前图片吗?");
			Button btn0 = (Button) dialog.findViewById(R.id.btn0);
			btn0.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button btn1 = (Button) dialog.findViewById(R.id.btn1);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent i = new Intent();
					i.putExtra("index", index);
					setResult(RESULT_OK, i);
					finish();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Empties the shared loader's memory cache when the preview closes.
		MyApplication.getInstance().getImageLoader().clearMemoryCache();
		super.onDestroy();
	}
}
