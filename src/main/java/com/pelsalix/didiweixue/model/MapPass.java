/*
 * Wraps a page-id-to-page-order map, such as ParseUtils' sortMap, so it can be passed as a single
 * object.
 */
package com.pelsalix.didiweixue.model;

import java.util.Map;

/**
 * 传递页面顺序：页面id到页序（从0起）
 */
public class MapPass {
	private Map<String, Integer> map;

	public Map<String, Integer> getMap() {
		return map;
	}

	public void setMap(Map<String, Integer> map) {
		this.map = map;
	}
}
