/*
 * Helpers for unpacking courseware. releaseFile copies one index entry out of a channel positioned
 * at that entry, so calling it for each IndexFile in index order unpacks the whole .jgc. deleteDir
 * removes a release directory with all its contents.
 */
package com.pelsalix.didiweixue.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 从课件文件的当前位置读出length个字节，写到basePath下的name（目录按需创建）。
	 * 读完后通道位置在这个文件之后。
	 * 
	 * @throws IOException 课件在这个文件结束前就结束了
	 */
	public static void releaseFile(String basePath, String name, long length, FileChannel fc) throws IOException {
		File file = new File(basePath, name);
		File parent = file.getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			throw new IOException("无法创建目录: " + parent);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			ByteBuffer buffer = ByteBuffer.allocate(8192);
			long left = length;
			while (left > 0) {
				buffer.clear();
				// Limiting the buffer to what is left keeps the read from consuming the next
				// file's bytes: a length of 10000 reads 8192 and then 1808.
				if (left < buffer.capacity()) {
					buffer.limit((int) left);
				}
				int n = fc.read(buffer);
				// A read of -1 means the channel ended before this file's length was reached.
				if (n < 0) {
					throw new IOException("课件不完整: " + name);
				}
				out.write(buffer.array(), 0, n);
				left -= n;
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 删除目录及其下的所有文件
	 */
	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are removed first because File.delete fails on a non-empty directory.
				// The delete results are not checked, so a file that cannot be removed leaves its
				// parent directories in place.
				deleteDir(child);
			}
		}
		dir.delete();
	}
}
