package com.pelsalix.didiweixue.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * 播放课件页面的声音。"status"：1 播放"path"指定的文件（替换正在播放的），0 暂停，2 继续被暂停的声音。
 * 服务停止时声音随之停止。
 */
public class MusicService extends Service {
	public static final int STATUS_PAUSE = 0;
	public static final int STATUS_PLAY = 1;
	public static final int STATUS_RESUME = 2;

	private MediaPlayer player;
	private boolean paused;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int status = intent == null ? -1 : intent.getIntExtra("status", -1);
		switch (status) {
		case STATUS_PLAY:
			play(intent.getStringExtra("path"));
			break;
		case STATUS_PAUSE:
			if (player != null && player.isPlaying()) {
				player.pause();
				paused = true;
			}
			break;
		case STATUS_RESUME:
			if (player != null && paused) {
				player.start();
				paused = false;
			}
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private void play(String path) {
		release();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e("MusicService", "无法播放: " + path, e);
			release();
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		paused = false;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
