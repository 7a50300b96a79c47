/*
 * Builds app-wide objects once at startup: the image loader, the xUtils database and bitmap
 * helpers, and a background fetch of the server version. Screens reach these through
 * getInstance(). A screen that needs the server version before it has arrived registers a Handler.
 * Each registered handler gets message 0 once the fetch succeeds, and the list is then emptied. If
 * the fetch returns null, registered handlers are never messaged and getServerVersion keeps
 * returning null.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jg.zz.CourseLessonToolFactory.ChapterHelper;
import com.jg.zz.util.ImageLoaderConfigSetting;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.model.Version;
import com.pelsalix.didiweixue.service.UserInfoService;
import com.pelsalix.didiweixue.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：图片加载、数据库、服务端版本。服务端版本在启动时后台获取一次，到达后发给已注册的Handler（消息0）。
 */
@SuppressLint("HandlerLeak")
public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null only before the application object has
	 * been created.
	 */
	private static MyApplication instance;
	private DbUtils dbUtils;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapOptions;
	private Version serverVersion;
	/**
	 * The fetch thread never reads this list directly; it is walked and cleared inside a post to
	 * the main looper. Registering from the main thread therefore keeps every access on one
	 * thread.
	 */
	private final List<Handler> serverVersionHandlers = new ArrayList<Handler>();
	private RoundProgressBar roundPro;
	private double bookScale;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ChapterHelper receives the application context before any other startup step runs.
		ChapterHelper.context = this;
		ImageLoader.getInstance().init(ImageLoaderConfigSetting.fromContext(this)
				.getImageLoaderConfiguration());
		dbUtils = DbUtils.create(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapOptions = new BitmapDisplayConfig();
		// Started last, after dbUtils and the bitmap helpers are assigned, so anything the fetch
		// triggers finds them ready.
		getServerVersionFromServer();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 后台获取服务端版本；结果在主线程保存并通知已注册的Handler
	 */
	private void getServerVersionFromServer() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final Version version = new UserInfoService().updateVersion();
				// A null result ends the thread quietly: serverVersion stays null and the pending
				// handlers stay registered without ever being called.
				if (version == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Stored before the handlers are messaged, so a handler that reads
						// getServerVersion on message 0 sees the new value.
						serverVersion = version;
						for (Handler handler : serverVersionHandlers) {
							handler.sendEmptyMessage(0);
						}
						// Clearing means each handler is messaged at most once. A handler
						// registered after the version arrived is never messaged, so callers
						// should check getServerVersion first.
						serverVersionHandlers.clear();
					}
				});
			}
		}.start();
	}

	/**
	 * 服务端版本未到达时注册，到达后收到消息0
	 */
	public void registerServerVersionHandler(Handler handler) {
		serverVersionHandlers.add(handler);
	}

	/**
	 * @return 服务端版本，未获取到时为null
	 */
	public Version getServerVersion() {
		return serverVersion;
	}

	/**
	 * @return 本地版本号（versionName）
	 */
	public String getLocalVersion() {
		return getVersionName(this);
	}

	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure of the package lookup gives an empty string, never null.
			return "";
		}
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	public ImageLoader getImageLoader() {
		// Returns the library singleton that onCreate initialised; no field is involved.
		return ImageLoader.getInstance();
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public BitmapDisplayConfig getBitmapOptions() {
		return bitmapOptions;
	}

	public void setRoundPro(RoundProgressBar roundPro) {
		this.roundPro = roundPro;
	}

	public void setBookScale(double bookScale) {
		this.bookScale = bookScale;
	}

	/**
	 * @return 课件页面到屏幕的缩放比例
	 */
	public double getBookScale() {
		return bookScale;
	}
}
