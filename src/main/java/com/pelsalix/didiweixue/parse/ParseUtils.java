/*
 * Reads a .jgc courseware in three steps. parseIndex turns the index text into the list of files
 * stored back to back, parserContent builds one SavePageInfo per *.page file already released into
 * basePath, and parseTreeSource reads tree.txt into the table of contents and two page-order maps.
 * All three use the same line splitting, which skips blank lines and lines starting with #. Any
 * malformed line stops parsing with an IOException that quotes the line.
 */
package com.pelsalix.didiweixue.parse;

import com.pelsalix.didiweixue.model.Index;
import com.pelsalix.didiweixue.model.IndexFile;
import com.pelsalix.didiweixue.model.SaveItemList;
import com.pelsalix.didiweixue.model.SavePageInfo;
import com.pelsalix.didiweixue.model.TreeSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析.jgc课件（格式见README）：索引文本，释放出的页面文件（*.page）和目录文件（tree.txt）。
 * 格式不对时抛出IOException。
 */
public class ParseUtils {
	public static final String PAGE_SUFFIX = ".page";
	public static final String TREE_FILE = "tree.txt";

	/**
	 * 每行“字节数 文件名”；第一个'\0'之后是补齐用的填充，忽略
	 */
	public Index parseIndex(String indexStr) throws IOException {
		// Everything after the first '\0' is padding, whatever bytes it holds; without the cut it
		// would be split into lines and parsed as entries.
		int end = indexStr.indexOf('\0');
		if (end >= 0) {
			indexStr = indexStr.substring(0, end);
		}
		List<IndexFile> files = new ArrayList<IndexFile>();
		// Only "\n" separates lines; a trailing "\r" is removed later by the trim in fields.
		for (String line : indexStr.split("\n")) {
			String[] fields = fields(line, 2);
			if (fields == null) {
				continue;
			}
			long length;
			try {
				// A non-numeric count becomes -1 so the single check below reports it together
				// with the line. For example, "abc x.page" and a bare "12" are both rejected,
				// while "12 my file.page" gives the name "my file.page" because of the limit of 2.
				length = Long.parseLong(fields[0]);
			} catch (NumberFormatException e) {
				length = -1;
			}
			// A length of 0 is accepted and produces an empty file when released.
			if (fields.length < 2 || length < 0) {
				throw new IOException("索引格式错误: " + line);
			}
			files.add(new IndexFile(fields[1], length));
		}
		return new Index(files);
	}

	/**
	 * 释放目录下的每个页面文件是一页，页面id是去掉.page的文件名
	 */
	public List<SavePageInfo> parserContent(String basePath) throws IOException {
		List<SavePageInfo> pages = new ArrayList<SavePageInfo>();
		// File.list returns null when basePath is not a readable directory.
		String[] names = new File(basePath).list();
		if (names == null) {
			throw new IOException("目录不存在: " + basePath);
		}
		// Page order follows string order of the file names, so "10.page" comes before "2.page".
		Arrays.sort(names);
		for (String name : names) {
			// Other files, such as tree.txt and media files, are skipped here.
			if (name.endsWith(PAGE_SUFFIX)) {
				SavePageInfo page = new SavePageInfo(name.substring(0, name.length() - PAGE_SUFFIX.length()));
				for (String line : readLines(new File(basePath, name))) {
					parsePageLine(page, line);
				}
				// Width and height default to 0, so a page with no size line, or with size 0, is
				// rejected.
				if (page.getWidth() <= 0 || page.getHeight() <= 0) {
					throw new IOException("页面没有大小: " + name);
				}
				pages.add(page);
			}
		}
		return pages;
	}

	private void parsePageLine(SavePageInfo page, String line) throws IOException {
		// The limit of 6 lets a text element's content contain spaces: "text 10 20 100 30 Hello
		// world" gives fields[5] = "Hello world". For the other keys, extra tokens fail the length
		// checks; "picture bg one.png" splits into 3 fields and is rejected, so picture and sound
		// paths cannot contain whitespace.
		String[] fields = fields(line, 6);
		if (fields == null) {
			return;
		}
		String key = fields[0];
		// A repeated size or picture line overwrites the earlier value, while element lines append
		// in file order.
		if ("size".equals(key) && fields.length == 3) {
			page.setSize(number(fields, 1, line), number(fields, 2, line));
		} else if ("picture".equals(key) && fields.length == 2) {
			page.setPicture(fields[1]);
		} else if (SaveItemList.TYPE_SOUND.equals(key) && fields.length == 2) {
			SaveItemList item = new SaveItemList(key);
			item.setAssetPath(fields[1]);
			page.getItems().add(item);
		} else if ((SaveItemList.TYPE_TEXT.equals(key) || SaveItemList.TYPE_IMAGE.equals(key)
				|| SaveItemList.TYPE_VIDEO.equals(key)) && fields.length == 6) {
			SaveItemList item = new SaveItemList(key);
			item.setBounds(number(fields, 1, line), number(fields, 2, line), number(fields, 3, line),
					number(fields, 4, line));
			if (SaveItemList.TYPE_TEXT.equals(key)) {
				item.setText(fields[5]);
			} else {
				item.setAssetPath(fields[5]);
			}
			page.getItems().add(item);
		} else {
			throw new IOException("页面格式错误: " + line);
		}
	}

	/**
	 * 目录文件每行“页面id 标题”，行序即页序。没有目录文件时返回null
	 * 
	 * @return "treeList" 目录项（List&lt;TreeSource&gt;），"treeChildren" 页序到页面id，"sortMap" 页面id到页序
	 */
	public Map<String, Object> parseTreeSource(String basePath) throws IOException {
		// tree.txt is looked up directly in basePath; when it is missing, callers get null rather
		// than an empty map.
		File file = new File(basePath, TREE_FILE);
		if (!file.exists()) {
			return null;
		}
		List<TreeSource> treeList = new ArrayList<TreeSource>();
		Map<Integer, String> treeChildren = new HashMap<Integer, String>();
		Map<String, Integer> sortMap = new HashMap<String, Integer>();
		for (String line : readLines(file)) {
			String[] fields = fields(line, 2);
			if (fields == null) {
				continue;
			}
			// sortMap can hold only one position per id, so a repeated page id stops parsing
			// instead of silently moving the page.
			if (sortMap.containsKey(fields[0])) {
				throw new IOException("目录里页面重复: " + line);
			}
			treeList.add(new TreeSource(fields[0], fields.length > 1 ? fields[1] : fields[0]));
			// Both maps use their current size as the next position, so the first non-comment line
			// gets 0. For example, "p1 Intro" followed by "p3 End" gives treeChildren {0:p1, 1:p3}
			// and sortMap {p1:0, p3:1}. Ids are not checked against the .page files.
			treeChildren.put(treeChildren.size(), fields[0]);
			sortMap.put(fields[0], sortMap.size());
		}
		// Callers read the results back by these exact key strings and cast them to the types
		// listed in the method's javadoc.
		Map<String, Object> tree = new HashMap<String, Object>();
		tree.put("treeList", treeList);
		tree.put("treeChildren", treeChildren);
		tree.put("sortMap", sortMap);
		return tree;
	}

	/**
	 * 按空白拆成至多limit段，最后一段保留其余内容；空行和#开头的行返回null
	 */
	private static String[] fields(String line, int limit) {
		// Trimming first keeps leading whitespace from producing an empty first field, and it also
		// removes control characters at both ends.
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#")) {
			return null;
		}
		// For example, "a  b c" with limit 2 gives ["a", "b c"].
		return line.split("\\s+", limit);
	}

	/**
	 * Callers check the field count first, so i is always in range; only a bad number ends here,
	 * and it becomes an IOException that quotes the whole line.
	 */
	private static float number(String[] fields, int i, String line) throws IOException {
		try {
			return Float.parseFloat(fields[i]);
		} catch (NumberFormatException e) {
			throw new IOException("数字格式错误: " + line);
		}
	}

	/**
	 * Reads the whole file into memory as UTF-8; readLine strips "\n" and "\r\n". The reader is
	 * closed in finally, even when reading fails.
	 */
	private static List<String> readLines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}
}
