/*
 * Concrete factory that creates a new tool on every call and gives it the context this factory was
 * built with.
 */
package com.jg.zz.CourseLessonToolFactory;

import android.content.Context;

public class ZZCourseLessonToolFactory extends CourseLessonToolFactory {

	private Context context;

	public ZZCourseLessonToolFactory(Context context) {
		this.context = context;
	}

	/**
	 * jgc课件用课件播放页，视频用视频播放器，pdf和文档用PDF阅读器；未知类型返回null
	 */
	@Override
	public CourseLessonTool createLessonTool(CourseLessonType type) {
		// A switch on a null enum throws, so a null type returns null here instead.
		if (type == null) {
			return null;
		}
		switch (type) {
		case JGC:
			return new OpenJGCLessonTool(context);
		case VIDEO:
			return new OpenVideoLessonTool(context);
		case PDF:
			return new OpenPDFLessonTool(context);
		default:
			return null;
		}
	}
}
