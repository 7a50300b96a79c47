/*
 * Abstract factory that returns a lesson-opening tool for each of the three lesson types.
 */
package com.jg.zz.CourseLessonToolFactory;

/**
 * 按课件类型创建打开课件的工具
 */
public abstract class CourseLessonToolFactory {

	public enum CourseLessonType {
		JGC, VIDEO, PDF
	}

	public abstract CourseLessonTool createLessonTool(CourseLessonType type);
}
