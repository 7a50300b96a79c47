/*
 * One top-level category from the server JSON with its second-level categories; Gson fills it by
 * field name, so subCategories stays null when the key is missing.
 */
package com.pelsalix.didiweixue.model;

import java.util.List;

/**
 * 一级分类，字段名与服务端返回的JSON一致
 */
public class Category {
	private String id;
	private String name;
	private List<SubCategories> subCategories;

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<SubCategories> getSubCategories() {
		return subCategories;
	}
}
