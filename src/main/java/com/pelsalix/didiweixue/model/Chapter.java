/*
 * One chapter (courseware file) of a course, parsed by Gson from the server JSON and kept in the
 * xUtils database under chapterId. The local download status and percentage are stored next to the
 * server fields, and they are the only values changed after parsing.
 */
package com.pelsalix.didiweixue.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的章节（课件），字段名与服务端返回的JSON一致；下载状态和进度保存在本地数据库
 */
public class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String chapterId;
	/**
	 * 所属课程的id
	 */
	@SerializedName("productId")
	private String bookId;
	private String chapterName;
	/**
	 * 课件类型，即文件扩展名：jgc、mp4、pdf…
	 */
	private String chapterType;
	private String chapterPic;
	private String fileSize;
	private String chapterShortContent;
	private List<String> chapterPictures;
	/**
	 * 视频课件的在线播放地址，其他课件为空
	 */
	private String chapterVideoUrl;
	/**
	 * -1 未下载，0 已暂停，1 等待中，2 正在下载，3 已完成
	 */
	private int status = -1;
	/**
	 * 下载百分比
	 */
	private int progress;

	public String getChapterId() {
		return chapterId;
	}

	public String getBookId() {
		return bookId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getChapterType() {
		return chapterType;
	}

	public String getChapterPic() {
		return chapterPic;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getChapterShortContent() {
		return chapterShortContent;
	}

	public List<String> getChapterPictures() {
		return chapterPictures;
	}

	public String getChapterVideoUrl() {
		return chapterVideoUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
