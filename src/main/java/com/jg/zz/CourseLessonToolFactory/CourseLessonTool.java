/*
 * Base type for actions that open one chapter in a suitable viewer.
 */
package com.jg.zz.CourseLessonToolFactory;

import com.pelsalix.didiweixue.model.Chapter;

public abstract class CourseLessonTool {
	
	public abstract void openCourseLesson(Chapter chapter);
	
}
