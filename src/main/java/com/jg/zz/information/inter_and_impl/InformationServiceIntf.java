/*
 * Declares the news service contract: paged news lists, single news items, paged reviews, posting
 * a review and locating downloaded news files. It also holds the SOAP method names an
 * implementation passes to the transport, the parameter name used for the news list request, two
 * result codes for adding a review (0 for success, 1 for failure) and a page size of 10.
 */
package com.jg.zz.information.inter_and_impl;

import com.jg.zz.information.model.NewsFile;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;

import java.util.List;

public interface InformationServiceIntf {
	public static final String NEWSINFO_DETAIL_PARAM = "newsinfo";
	public static final String APPGETNEWS = "AppGetNews";
	public static final String AppGetOneNewInfo = "AppGetOneNewInfo";
	public static final String AppGetNewReview = "AppGetNewReview";
    public static final String AppAddNewReiview = "AppAddNewReiview";
	public static final String AppGetNewsFileUrl = "AppGetNewsFileUrl";
	public static final int AddNewReviewSucc = 0;
	public static final int AddNewReviewFail = 1;

	public static final int pageSize = 10;

	/**
	 * The page number travels as a string and is sent to the server unchanged.
	 */
	public List<NewsInfo> getAllNewsInfo(String userid,String sid,String enterpriseid,String page);
	public NewsInfo getOneNews(String userid,String sid,String newid);
	public List<NewsReview> getNewsReviews(String userid,String sid,String newid,String page);
	public void downloadNewsFiles(NewsFile newsFile);
	public String getDownloadNewsFileLocalPath(String fileName);
	public String AppAddNewReiview(NewsReview newsReview,String sid);

}
