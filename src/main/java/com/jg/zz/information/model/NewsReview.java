/*
 * Serializable news comment record. The news id, user id and comment text have setters. Name,
 * creation time and avatar URL have only getters, so they can be filled only by something that
 * writes fields directly.
 */
package com.jg.zz.information.model;

import java.io.Serializable;

/**
 * 新闻评论
 */
public class NewsReview implements Serializable {

	private String NewsId;
	private String UserId;
	private String TrueName;
	private String CommentText;
	private String CreateTime;
	private String UserImgUrl;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getTrueName() {
		return TrueName;
	}

	public String getCommentText() {
		return CommentText;
	}

	public void setCommentText(String commentText) {
		CommentText = commentText;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getUserImgUrl() {
		return UserImgUrl;
	}
}
