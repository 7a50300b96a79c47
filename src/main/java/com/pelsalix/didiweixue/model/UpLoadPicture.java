/*
 * One picture attached to a posted question, serialized by Gson inside ShareContent.pictures;
 * picture holds the Base64 text of the file, not a path.
 */
package com.pelsalix.didiweixue.model;

/**
 * 随提问上传的一张图片：文件名和Base64编码的内容。
 */
public class UpLoadPicture {
	private String picturename;
	private String picture;

	public void setPicturename(String picturename) {
		this.picturename = picturename;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
