/*
 * Opens a document chapter in MuPDFActivity with ACTION_VIEW, passing the local download path as
 * the intent data.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.pelsalix.didiweixue.model.Chapter;

public class OpenPDFLessonTool extends CourseLessonTool {

	private Context context;
	
	public OpenPDFLessonTool(Context context) {
		this.context = context;
	}

	@Override
	public void openCourseLesson(Chapter chapter) {
		// The path comes from getCourseLessonTargetPath, so any PDF-mapped type, such as doc or
		// ppt, is looked up as <chapterId>.pdf.
		String path = ChapterHelper.getHelper().getCourseLessonTargetPath(chapter);
		Uri uri = Uri.parse(path);
		
		Intent intent = new Intent(context,MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		context.startActivity(intent);
	}

}
