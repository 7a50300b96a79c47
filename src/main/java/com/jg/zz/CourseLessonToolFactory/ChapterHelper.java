/*
 * Builds local download paths for chapters under the app's files directory and reads each
 * chapter's saved download status and progress from the xUtils database. The static context must
 * be set before either path method is called.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiweixue.model.Chapter;

public class ChapterHelper {
	private static ChapterHelper helper;
	
	/**
	 * Lazily created shared instance with no state of its own; the path methods read the static
	 * context instead.
	 */
	public static ChapterHelper getHelper() {
		if (helper == null) {
			helper = new ChapterHelper();
		}
		return helper;
	}
	
	public static Context context;
	
	/**
	 * The extension is "pdf" for every type mapped to PDF, else the raw chapter type; e.g. book
	 * "b1", chapter "c7", type "DOCX" gives .../BookTown/DownLoad/b1/c7.pdf, while type "mp4"
	 * gives c7.mp4.
	 */
	public String getCourseLessonTargetPath(Chapter chapter) {
		String type;
		if (CourseLessonTypeMapController.getMapController().getTypeEnum(chapter.getChapterType()) == CourseLessonToolFactory.CourseLessonType.PDF) {
			type = "pdf";
		}
		else {
			type = chapter.getChapterType();
		}
		return context.getFilesDir().getPath() + "/BookTown/DownLoad/" + chapter.getBookId() + "/" + chapter.getChapterId() + "." + type;
	}
	
	public String getCourseLessonParentDictoryPath(Chapter chapter) {
		return context.getFilesDir().getPath() + "/BookTown/DownLoad/" + chapter.getBookId();
	}
	
	public int getChapterLocalDownloadStatus(DbUtils dbUtils, String chapterId) {
		try {
			Chapter chapter = dbUtils.findById(Chapter.class, chapterId);
			if (chapter != null) {
				return chapter.getStatus();
			}
		} catch (DbException e) {
		}
		// -1 means no saved row or a failed query.
		return -1;
	}
	
	public int getChapterLocalDownloadPercent(DbUtils dbUtils, String chapterId) {
		try {
			Chapter chapter = dbUtils.findById(Chapter.class, chapterId);
			if (chapter != null) {
				return chapter.getProgress();
			}
		} catch (DbException e) {
		}
		// 0 covers both no saved row and a failed query.
		return 0;
	}
}
