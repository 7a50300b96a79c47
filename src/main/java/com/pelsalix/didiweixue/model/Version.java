/*
 * Server version reply parsed by UserInfoService.updateVersion; the field names version and URL
 * are the JSON keys.
 */
package com.pelsalix.didiweixue.model;

/**
 * 服务端的版本信息
 */
public class Version {
	private String version;
	/**
	 * 新版本的下载地址
	 */
	private String URL;

	public String getVersion() {
		return version;
	}

	public String getURL() {
		return URL;
	}
}
