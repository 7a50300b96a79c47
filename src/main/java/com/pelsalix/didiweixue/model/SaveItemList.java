/*
 * One element on a courseware page, built by ParseUtils.parsePageLine. The type decides what gets
 * filled: text elements get bounds and text, image and video elements get bounds and an asset
 * path, and sound elements get only an asset path, so their bounds stay 0.
 */
package com.pelsalix.didiweixue.model;

import java.io.Serializable;

/**
 * 页面上的一个元素：文字、图片、视频或声音，位置和大小按页面坐标
 */
public class SaveItemList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These strings are also the line keys in a .page file, so changing one changes the file
	 * format the parser accepts.
	 */
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_SOUND = "sound";

	private String type;
	private float x;
	private float y;
	private float width;
	private float height;
	/**
	 * 文字元素的内容
	 */
	private String text;
	/**
	 * 媒体文件，相对释放目录
	 */
	private String assetPath;
	/**
	 * 媒体文件是否放在解密目录decry/下
	 */
	private boolean descPt;

	public SaveItemList(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Values are in the page's own coordinates, the same units as SavePageInfo.setSize, not screen
	 * pixels.
	 */
	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public void setAssetPath(String assetPath) {
		this.assetPath = assetPath;
	}

	public boolean isDescPt() {
		return descPt;
	}
}
