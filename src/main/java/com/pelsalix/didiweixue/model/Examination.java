/*
 * One questionnaire or exam report entry. The capitalized field names are the JSON keys Gson
 * reads, and ExaminationService fills only Error when the server answers with an error object
 * instead of a list.
 */
package com.pelsalix.didiweixue.model;

/**
 * 问卷、考试成绩报告
 */
public class Examination {

	private String Title;
	private String StartDate;
	private String EndDate;
	/** 问卷状态："0" 可答，"1" 缺席 */
	private String Status;
	private String Error;

	public String getTitle() {
		return Title;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getStatus() {
		return Status;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}
}
