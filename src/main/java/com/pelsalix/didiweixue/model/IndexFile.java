/*
 * One index entry: a path relative to the release directory and the byte count that
 * FileUtils.releaseFile copies out; the parser never produces a negative length.
 */
package com.pelsalix.didiweixue.model;

/**
 * 索引里的一个文件：释放目录下的相对路径和字节数
 */
public class IndexFile {
	private String name;
	private long length;

	public IndexFile(String name, long length) {
		this.name = name;
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public long getLength() {
		return length;
	}
}
