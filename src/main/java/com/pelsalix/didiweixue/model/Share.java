/*
 * One question in the reader circle as the server JSON gives it, filled by Gson by field name.
 * Attached images reuse Pictrue for their URLs, and subShareReviewCount gives the number of
 * replies (ShareReply items) under it. Only error can be changed after parsing.
 */
package com.pelsalix.didiweixue.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书友圈的一条提问（分享）。字段名即服务端JSON的键；error只在服务端返回错误时由客户端填写。
 */
public class Share implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String productId;
	private String customerId;
	private String customerName;
	private String shareTitle;
	private String shareContent;
	private String createTime;
	/**
	 * "0" 未解决，其他为已解决
	 */
	private String solveState;
	private int subShareReviewCount;
	/**
	 * Each entry carries one picture URL, in the order the server lists them.
	 */
	private List<Pictrue> sharePictures;
	private String error;

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getSolveState() {
		return solveState;
	}

	public int getSubShareReviewCount() {
		return subShareReviewCount;
	}

	public List<Pictrue> getSharePictures() {
		return sharePictures;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
