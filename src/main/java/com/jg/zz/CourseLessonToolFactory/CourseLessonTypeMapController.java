/*
 * Maps lowercase file extensions to lesson kinds through one lazily built shared instance, seeding
 * video, document and JGC extensions on first access; ChapterHelper uses it to pick a local file
 * extension.
 */
package com.jg.zz.CourseLessonToolFactory;

import java.util.HashMap;

public class CourseLessonTypeMapController {

	private HashMap<String, CourseLessonToolFactory.CourseLessonType> lessonTypeHashMap;
	
	private static CourseLessonTypeMapController mapController = null;
	
	public static CourseLessonTypeMapController getMapController() {
		if (mapController == null) {
			mapController = new CourseLessonTypeMapController();
			// Seeding runs only when the instance is first created, so after removeAll the
			// defaults are not restored.
			mapController.lessonTypeHashMap = new HashMap<>();
			mapController.lessonTypeHashMap.put("jgc", CourseLessonToolFactory.CourseLessonType.JGC);
			mapController.lessonTypeHashMap.put("rmvb", CourseLessonToolFactory.CourseLessonType.VIDEO);
			mapController.lessonTypeHashMap.put("avi", CourseLessonToolFactory.CourseLessonType.VIDEO);
			mapController.lessonTypeHashMap.put("mp4", CourseLessonToolFactory.CourseLessonType.VIDEO);
			mapController.lessonTypeHashMap.put("pdf", CourseLessonToolFactory.CourseLessonType.PDF);
			mapController.lessonTypeHashMap.put("doc", CourseLessonToolFactory.CourseLessonType.PDF);
			mapController.lessonTypeHashMap.put("docx", CourseLessonToolFactory.CourseLessonType.PDF);
			mapController.lessonTypeHashMap.put("ppt", CourseLessonToolFactory.CourseLessonType.PDF);
			mapController.lessonTypeHashMap.put("xls", CourseLessonToolFactory.CourseLessonType.PDF);
		}
		return mapController;
	}
	
	public CourseLessonToolFactory.CourseLessonType getTypeEnum(String type) {
		// The query is lowercased, so "MP4" finds VIDEO; an unknown type yields null and a null
		// type throws NullPointerException.
		return mapController.lessonTypeHashMap.get(type.toLowerCase());
	}
	
	public void addTypeMap(String type, CourseLessonToolFactory.CourseLessonType courseLessonType) {
		// Keeps the first mapping for a key; the key is stored as given rather than lowercased, so
		// only lowercase keys can be reached through getTypeEnum.
		if (!mapController.lessonTypeHashMap.containsKey(type)) {
			mapController.lessonTypeHashMap.put(type, courseLessonType);
		}
	}
	
	public void removeAll() {
		mapController.lessonTypeHashMap.clear();
	}
	
	public void removeType(String type) {
		mapController.lessonTypeHashMap.remove(type.toLowerCase());
	}
	
	
}
