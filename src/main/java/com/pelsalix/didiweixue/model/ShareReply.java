/*
 * One reply under a question, filled by Gson from the server JSON. isBest is a text flag, not a
 * boolean, so it has to be compared with "1". Only error can be changed after parsing.
 */
package com.pelsalix.didiweixue.model;

/**
 * 书友圈提问下的一条回复。isBest为"1"时是提问者选出的最佳答案。
 */
public class ShareReply {
	private String id;
	private String customerName;
	private String shareContent;
	private String createTime;
	private String isBest;
	private String error;

	public String getId() {
		return id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsBest() {
		return isBest;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
