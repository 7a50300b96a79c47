package com.pelsalix.didiweixue.widget.VideoView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * 课件里的视频播放控件：播放画面、文件名和全屏按钮。全屏按钮每按一次切换全屏状态并通知监听者。
 */
public class VideoView extends FrameLayout {

	public interface onFullScreenListener {
		void onFullScreen(boolean isFull);
	}

	private final android.widget.VideoView video;
	private final TextView title;
	private onFullScreenListener fullScreenListener;
	private boolean isFull;

	public VideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		video = new android.widget.VideoView(context);
		video.setMediaController(new MediaController(context));
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setPadding(16, 16, 16, 16);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		Button full = new Button(context);
		full.setText("全屏");
		full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFull = !isFull;
				if (fullScreenListener != null) {
					fullScreenListener.onFullScreen(isFull);
				}
			}
		});
		addView(full, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setOnFullScreenListener(onFullScreenListener listener) {
		this.fullScreenListener = listener;
	}

	/**
	 * @param basePath 课件的释放目录
	 * @param assetPath 视频在课件里的文件名，显示在左上角
	 * @param path 要播放的文件
	 */
	public void setVideoPath(String basePath, String assetPath, String path) {
		title.setText(assetPath);
		video.setVideoPath(path);
	}

	public void start() {
		video.start();
	}

	public void pause() {
		video.pause();
	}

	public void resume() {
		video.start();
	}
}
