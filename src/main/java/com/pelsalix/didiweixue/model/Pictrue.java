/*
 * One picture URL from the server JSON, used for carousel and share pictures. The capitalized
 * names match the JSON keys, and Error holds a server message instead of a picture.
 */
package com.pelsalix.didiweixue.model;

import java.io.Serializable;

/**
 * 图片（轮播图、分享图片）
 */
public class Pictrue implements Serializable {

	private String PictureUrl;
	private String Error;

	public String getPictureUrl() {
		return PictureUrl;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}
}
