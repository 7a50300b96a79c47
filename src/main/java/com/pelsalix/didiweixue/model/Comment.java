/*
 * One course review from the server JSON; rating is a float, while createTime stays the server's
 * formatted text and is never parsed here. The error setter lets a failed reply be represented as
 * a Comment holding only a message.
 */
package com.pelsalix.didiweixue.model;

/**
 * 课程评论，字段名与服务端返回的JSON一致
 */
public class Comment {
	private String userName;
	private String userImage;
	private String reviewText;
	/**
	 * "yyyy/MM/dd hh:mm:ss aa"
	 */
	private String createTime;
	private float rating;
	private String error;

	public String getUserName() {
		return userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getReviewText() {
		return reviewText;
	}

	public String getCreateTime() {
		return createTime;
	}

	public float getRating() {
		return rating;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
