/*
 * Opens a JGC chapter by starting BookPlayActivity with the chapter and book ids as extras; a null
 * chapter only shows a toast.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelsalix.didiweixue.activity.BookPlayActivity;
import com.pelsalix.didiweixue.model.Chapter;

public class OpenJGCLessonTool extends CourseLessonTool {

	private Context mContext;
	
	public OpenJGCLessonTool(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void openCourseLesson(Chapter chapter) {
		if (chapter == null) {
			Toast.makeText(mContext, "null lesson", Toast.LENGTH_LONG).show();
		}
		else {
			// Only the ids travel, under the keys "chapterId" and "bookId"; no file path is
			// passed.
			Intent intent = new Intent(mContext, BookPlayActivity.class).putExtra("chapterId", chapter.getChapterId()).putExtra("bookId", chapter.getBookId());
			mContext.startActivity(intent);
		}
	}

}
