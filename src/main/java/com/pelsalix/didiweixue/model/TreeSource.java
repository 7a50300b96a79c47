/*
 * One table-of-contents entry from tree.txt; ParseUtils uses the page id as the title when a line
 * has no title.
 */
package com.pelsalix.didiweixue.model;

/**
 * 课件目录的一项：页面id和标题
 */
public class TreeSource {
	private String id;
	private String title;

	public TreeSource(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
