/*
 * One courseware page as read from a .page file: its size, an optional background picture and its
 * elements in file order. ParseUtils takes the id from the file name, fills the page line by line,
 * and rejects it if size was never set to positive values.
 */
package com.pelsalix.didiweixue.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件的一页：页面大小、背景图片和页面上的元素
 */
public class SavePageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pageId;
	private float width;
	private float height;
	/**
	 * 背景图片，相对释放目录；没有时为null
	 */
	private String picture;
	/**
	 * The list starts empty so the parser can append without null checks; getItems returns this
	 * live list, not a copy.
	 */
	private List<SaveItemList> items = new ArrayList<SaveItemList>();

	public SavePageInfo(String pageId) {
		this.pageId = pageId;
	}

	public String getPageId() {
		return pageId;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public List<SaveItemList> getItems() {
		return items;
	}

	/**
	 * @return 页面的第一个声音元素，没有时为null
	 */
	public SaveItemList getSound() {
		// Searches in file order and returns only the first match, so any later sound lines on the
		// page are ignored here.
		for (SaveItemList item : items) {
			if (SaveItemList.TYPE_SOUND.equals(item.getType())) {
				return item;
			}
		}
		return null;
	}
}
