/*
 * Loads the current user's enterprise record from the server or the local xUtils database and
 * keeps one runtime copy in a static field shared by all instances. The constructor fills that
 * copy from the database, keyed by the user's enterprise id; callers save a fetched model with
 * saveEnterPriseModelToSqlite and publish it with setAppRuntimeEnterpriseModel.
 */
package com.jg.zz.EnterpriseControl;

import android.content.Context;
import android.content.Intent;

import com.jg.zz.util.GsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiweixue.activity.LoginActivity;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.HttpUtil;

import java.util.LinkedHashMap;

public class EnterPriseManager implements EnterPriseManagerIntf
{
	/**
	 * Static, so constructing any manager replaces the runtime model, with null when no row
	 * exists.
	 */
	private static EnterpriseModel enterpriseModelInstance;
	private UserInfo mUserInfo;
	private Context mContext;
	private DbUtils dbUtils;
	
	public static final String AppGetEnterpriseInfo="AppGetEnterpriseInfo";
	
	public EnterPriseManager(Context context) {
		this.mContext=context;
		this.mUserInfo=GetUserInfo.getInstance(mContext).getUserInfo();
		this.dbUtils=DbUtils.create(mContext);
		enterpriseModelInstance = getEnterPriseModelFromSqlite();
	}
	
	@Override
	public EnterpriseModel getEnterPriseModelFromServer() {
		// LinkedHashMap keeps insertion order, so the JSON fields go out as customerid, sid,
		// enterpriseid.
		LinkedHashMap<String,String> enterprisemap=new LinkedHashMap<String,String>();
		enterprisemap.put("customerid", mUserInfo.getUserId());
		enterprisemap.put("sid", mUserInfo.getSId());
		enterprisemap.put("enterpriseid", mUserInfo.getEnterpriseid());
		String parm=GsonUtils.toJson(enterprisemap);
		String msg=HttpUtil.getSoap(AppGetEnterpriseInfo, "param", parm);
		EnterpriseModel enterpriseModel=null;
		// A null reply or any reply containing "Error" sends the user to LoginActivity and returns
		// null, so callers must handle null.
		if (msg==null || msg.contains("Error"))
		{
			Intent intent=new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}else {
			enterpriseModel=GsonUtils.getFromGson(msg, EnterpriseModel.class);
		}
		return enterpriseModel;
	}

	@Override
	public EnterpriseModel getEnterPriseModelFromSqlite() {
		EnterpriseModel model = null;
		try {
			model = dbUtils.findById(EnterpriseModel.class, mUserInfo.getEnterpriseid());
		} catch (DbException e) {
		}
		// null when no row matches or the query fails.
		return model;
	}
	
	@Override
	public void saveEnterPriseModelToSqlite(EnterpriseModel enterpriseModel)
	{
		try {
			dbUtils.saveOrUpdate(enterpriseModel);
		} catch (DbException e) {
		}
	}

	@Override
	public void setAppRuntimeEnterpriseModel(EnterpriseModel enterpriseModel) {
		enterpriseModelInstance = enterpriseModel;
	}

	@Override
	public EnterpriseModel getAppRuntimeEnterpriseModel() {
		return enterpriseModelInstance;
	}
	
}
