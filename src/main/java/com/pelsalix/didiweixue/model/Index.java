/*
 * Ordered list of the files inside a .jgc courseware, built by ParseUtils.parseIndex in the order
 * the files follow each other.
 */
package com.pelsalix.didiweixue.model;

import java.util.List;

/**
 * .jgc课件的索引：课件里依次存放的文件
 */
public class Index {
	private List<IndexFile> files;

	public Index(List<IndexFile> files) {
		this.files = files;
	}

	public List<IndexFile> getFiles() {
		return files;
	}
}
