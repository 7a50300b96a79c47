/*
 * Talks to the news web service through HttpUtil.getSoap. Each request method puts its arguments
 * into an insertion-ordered map and serializes it to one JSON string with GsonUtils. That string
 * is sent as a single SOAP parameter, and the JSON that comes back is parsed into model objects.
 * Failures come back as null, never as an exception, so callers must check for null. One shared
 * instance comes from getServiceInstance and holds no per-request state.
 */
package com.jg.zz.information.inter_and_impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.information.model.NewsFile;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiweixue.utils.HttpUtil;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class NewsInfoServiceImpl implements InformationServiceIntf {
	private static Context mContext;

	private static NewsInfoServiceImpl service;

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static NewsInfoServiceImpl getServiceInstance() {
		if (service == null) {
			service = new NewsInfoServiceImpl();
		}
		return service;
	}

	@Override
	public List<NewsInfo> getAllNewsInfo(String userid, String sid,
			String enterpriseid, String page) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("enterpriseid", enterpriseid);
		map.put("page", page);
		String value = GsonUtils.toJson(map);
		String result = HttpUtil.getSoap(APPGETNEWS, NEWSINFO_DETAIL_PARAM,
				value);
		List<NewsInfo> listInfos = null;
		// Any reply containing "Error" anywhere counts as a failure, as does an empty or null
		// reply. Either way the method returns null, not an empty list.
		if (!TextUtils.isEmpty(result) && !result.contains("Error")) {
			// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
			// builds NewsInfo objects rather than generic maps.
			Type type = new TypeToken<List<NewsInfo>>() {
			}.getType();
			listInfos = GsonUtils.getListFromGson(result, type);
		}
		return listInfos;
	}

	@Override
	public void downloadNewsFiles(NewsFile newsFile) {

	}

	@Override
	public String getDownloadNewsFileLocalPath(String fileUrl) {
		return null;
	}

	@Override
	public NewsInfo getOneNews(String userid, String sid, String newid) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("newid", newid);
		String value = GsonUtils.toJson(map);
		// This request sends its JSON under the parameter name "newinfo", not
		// NEWSINFO_DETAIL_PARAM ("newsinfo").
		String result = HttpUtil.getSoap(AppGetOneNewInfo, "newinfo", value);
		NewsInfo newsInfo = null;
		if (!TextUtils.isEmpty(result) && !result.contains("Error")) {
			newsInfo = GsonUtils.getFromGson(result, NewsInfo.class);
		}
		return newsInfo;
	}

    @Override
    public String AppAddNewReiview(NewsReview newsReview,String sid) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userid", newsReview.getUserId());
        map.put("sid",sid);
        map.put("newid", newsReview.getNewsId());
        map.put("reviewtxt", newsReview.getCommentText());
        String value = GsonUtils.toJson(map);
        return HttpUtil.getSoap(AppAddNewReiview, "newinfo", value);

    }

	@Override
	public List<NewsReview> getNewsReviews(String userid, String sid,
			String newid, String page) {

		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("userid", userid);
		linkedHashMap.put("sid", sid);
		linkedHashMap.put("newid", newid);
		linkedHashMap.put("page", page);
		String value = GsonUtils.toJson(linkedHashMap);
		List<NewsReview> newsReviews = null;
		String results = HttpUtil.getSoap(AppGetNewReview, "newinfo",
				value);
		// Only null is rejected here, so an empty reply reaches the parser, unlike the
		// TextUtils.isEmpty check in getAllNewsInfo.
		if (results != null && !results.contains("Error")) {
			Type type = new TypeToken<List<NewsReview>>() {
			}.getType();
			newsReviews = GsonUtils.getListFromGson(results, type);
		}
		return newsReviews;

	}
}
