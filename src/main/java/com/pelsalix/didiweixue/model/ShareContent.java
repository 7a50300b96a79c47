/*
 * What is posted when asking a question. The object is only ever serialized, so it has setters and
 * no getters, and the lowercase field names are exactly the JSON keys the server receives;
 * renaming a field changes the request. Pictures are UpLoadPicture entries that carry the file
 * content itself.
 */
package com.pelsalix.didiweixue.model;

import java.util.List;

/**
 * 发布提问时提交的内容，整个对象由Gson按字段名转成JSON发给服务端。
 */
public class ShareContent {
	private String sharetitle;
	private String sharecontent;
	private String productid;
	private List<UpLoadPicture> pictures;
	private String customerid;
	private String sid;

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setPictures(List<UpLoadPicture> pictures) {
		this.pictures = pictures;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
