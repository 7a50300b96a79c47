/*
 * Single-method contract for adapters that take more rows. The raw List leaves the element type to
 * each implementer.
 */
package com.jg.zz.information.inter_and_impl;

import java.util.List;

/**
 * 列表适配器追加数据
 */
public interface UpdateListIntf {

	public void updateList(List list);
}
