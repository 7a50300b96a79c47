/*
 * Holds one news item as parsed from the service's JSON. With Gson's default field naming, the
 * capitalized field names such as Title and ReviewCount are the JSON keys it fills. Implementing
 * Serializable lets the whole object go through Java serialization. When newsFiles is non-null,
 * that also requires its NewsFile elements to be serializable, or a NotSerializableException is
 * thrown.
 */
package com.jg.zz.information.model;

import java.io.Serializable;
import java.util.List;

public class NewsInfo implements Serializable{

    private int Id;
    private String Title;
    private String Short;
    private String StartTime;
    private String EndTime;
    private String PictureUrl;
    private int ReviewCount;
    /**
     * There is no getter or setter for this list, and toString leaves it out. Only
     * reflection-based filling, such as Gson's, can set it.
     */
    private List<NewsFile> newsFiles;
    /**
     * Reported by toString and exposed through the accessors at the end of the class, like
     * CreateTime.
     */
    private int FileSizeCount;

	private String CreateTime;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getShort() {
		return Short;
	}

	public void setShort(String aShort) {
		Short = aShort;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}

	public int getReviewCount() {
		return ReviewCount;
	}

	public void setReviewCount(int reviewCount) {
		ReviewCount = reviewCount;
	}

	/**
	 * Prints every field except newsFiles, so large file lists never end up in log output.
	 */
	@Override
	public String toString() {
		return "NewsInfo{" +
				"Id=" + Id +
				", Title='" + Title + '\'' +
				", Short='" + Short + '\'' +
				", StartTime='" + StartTime + '\'' +
				", EndTime='" + EndTime + '\'' +
				", PictureUrl='" + PictureUrl + '\'' +
				", ReviewCount=" + ReviewCount +
				", FileSizeCount=" + FileSizeCount +
				", CreateTime='" + CreateTime + '\'' +
				'}';
	}

	public int getFileSizeCount() {
		return FileSizeCount;
	}

	public void setFileSizeCount(int fileSizeCount) {
		FileSizeCount = fileSizeCount;
	}
}
