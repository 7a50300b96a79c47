/*
 * Keeps a single DownloadManager. The first createDownloadManager call builds it on the context's
 * main looper and later calls return it. getDownloadManagerInstance throws until it exists.
 */
package com.jg.zz.Download;

import android.content.Context;

/**
 * 应用共用一个下载管理器
 */
public class DownloadManagerFactory {
	private static DownloadManager manager;

	/**
	 * @throws IllegalStateException 还没有创建下载管理器
	 */
	public static synchronized DownloadManager getDownloadManagerInstance() {
		if (manager == null) {
			throw new IllegalStateException("download manager not created");
		}
		return manager;
	}

	public static synchronized DownloadManager createDownloadManager(Context context) {
		if (manager == null) {
			manager = new DownloadManager(context.getMainLooper());
		}
		return manager;
	}
}
