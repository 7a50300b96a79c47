/*
 * Fixed description of one download, read by DownloadManager. The id keys the running task, url
 * and target give the source and destination, the two flags switch resuming and renaming, and the
 * callback receives every event on the main thread.
 */
package com.jg.zz.Download;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 一个下载任务：章节id、下载地址、保存路径和回调
 */
public class DownloadModel {
	/**
	 * The key in DownloadManager's task map. Adding another model with the same id stops the task
	 * already running under it.
	 */
	private String id;
	private String url;
	private String target;
	/**
	 * 保存路径已有部分文件时从断点继续
	 */
	private boolean autoResume;
	/**
	 * 服务端在Content-Disposition里给出文件名时，按它在保存目录下命名
	 */
	private boolean autoRename;
	private RequestCallBack<File> callBack;

	public DownloadModel(String id, String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		this.id = id;
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTarget() {
		return target;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public RequestCallBack<File> getCallBack() {
		return callBack;
	}
}
