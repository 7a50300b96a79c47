/*
 * Plays the video described by the "saveItem" extra, under the "basePath" extra. The VideoView is
 * created on the first onResume and added to content_lin. Later resumes and pauses forward to the
 * view, which is removed in onDestroy. Any full-screen toggle from the view closes the activity.
 */
package com.pelsalix.didiweixue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.SaveItemList;
import com.pelsalix.didiweixue.widget.VideoView.VideoView;

public class VideoViewPlayActivity extends Activity{

	private VideoView mVideoView;
	private RelativeLayout lin;
	private SaveItemList saveItem;
	private String basePath = "";


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on for the whole playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		initView();
	}

	private void initView() {

		// onResume dereferences saveItem, so this extra has to be present.
		saveItem = (SaveItemList) getIntent().getSerializableExtra("saveItem");
		basePath = getIntent().getStringExtra("basePath");
		lin = (RelativeLayout)findViewById(R.id.content_lin);
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null) {
			mVideoView.resume();
		} else {
			mVideoView = new VideoView(this);
			lin.addView(mVideoView,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// Decrypted assets are kept under a "decry/" subfolder
			String path;
			// For example, basePath "/x/" and asset "v.mp4" give "/x/decry/v.mp4" when isDescPt is
			// true, and "/x/v.mp4" otherwise.
			if(saveItem.isDescPt()){
				path = basePath + "decry/" + saveItem.getAssetPath();
			}else{
				path = basePath + saveItem.getAssetPath();
			}
			// Whichever direction the toggle goes, playback ends by finishing the activity.
			mVideoView.setOnFullScreenListener(new VideoView.onFullScreenListener() {
				@Override
				public void onFullScreen(boolean isFull) {
					finish();
				}
			});
			// Receives the base path, the raw asset path and the resolved path, then starts
			// playing straight away.
			mVideoView.setVideoPath(basePath,saveItem.getAssetPath(),path);
			mVideoView.start();
		}

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the view and drops the reference so nothing holds it after destruction.
		mVideoView.setVisibility(View.GONE);
		lin.removeView(mVideoView);
		mVideoView = null;
	}
}
