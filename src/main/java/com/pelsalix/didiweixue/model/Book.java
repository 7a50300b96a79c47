/*
 * Holds one course as the server's JSON describes it. Gson fills the fields by name, and xUtils
 * stores the object locally with productId as its id. Only a detail reply carries the chapter
 * list, so chapters stays null for courses taken from plain listings. After parsing, only the two
 * counts, isSerialize and error can be changed.
 */
package com.pelsalix.didiweixue.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.List;

/**
 * 课程（书城商品），字段名与服务端返回的JSON一致；详情里带章节列表
 */
public class Book implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * xUtils treats productId as the table's id, so a saved course with the same productId refers
	 * to the same row.
	 */
	@Id
	private String productId;
	private String productName;
	private String author;
	private String pictureUrl;
	/**
	 * The counts stay strings exactly as the server sends them; the setters let the shown numbers
	 * be replaced without parsing the reply again.
	 */
	private String clickCount;
	private String reviewCount;
	/**
	 * "0" 到 "5"
	 */
	private String score;
	private String productShortContent;
	private String authorShortContent;
	private String productWebBoUrl;
	private int isSerialize;
	private List<Chapter> chapters;
	private String error;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getAuthor() {
		return author;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public String getScore() {
		return score;
	}

	public String getProductShortContent() {
		return productShortContent;
	}

	public String getAuthorShortContent() {
		return authorShortContent;
	}

	public String getProductWebBoUrl() {
		return productWebBoUrl;
	}

	public int getIsSerialize() {
		return isSerialize;
	}

	public void setIsSerialize(int isSerialize) {
		this.isSerialize = isSerialize;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public String getError() {
		return error;
	}

	/**
	 * The setter lets a Book carry only an error message when a reply reports a failure instead of
	 * a course.
	 */
	public void setError(String error) {
		this.error = error;
	}
}
