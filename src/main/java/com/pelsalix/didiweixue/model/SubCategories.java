/*
 * A second-level category inside Category.subCategories, filled by Gson with its id and name.
 */
package com.pelsalix.didiweixue.model;

/**
 * 二级分类，字段名与服务端返回的JSON一致
 */
public class SubCategories {
	private String id;
	private String name;

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
