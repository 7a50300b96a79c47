/*
 * Fetches the contacts of the current user's enterprise through a SOAP call and turns the reply
 * into Contact objects. creatAdressBookService replaces the single static instance with one bound
 * to the given user, and getAdressBookService hands back the last one created, so creation must
 * come first. getContacts blocks on the network, which is why the contacts page calls it from a
 * worker thread.
 */
package com.jg.zz.AdressBook.interface_and_impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 企业通讯录。主界面创建时以当前用户建立，通讯录页取用。
 */
public class AdressBookServiceImpl {

	public static final String AppGetAdressBook = "AppGetAdressBookByEnterpriseId";

	private static AdressBookServiceImpl service;

	private UserInfo mUserInfo;

	private AdressBookServiceImpl(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	/**
	 * Each call builds a new instance rather than reusing the old one, so later
	 * getAdressBookService callers see the newest user.
	 */
	public static AdressBookServiceImpl creatAdressBookService(Context context, UserInfo userInfo) {
		service = new AdressBookServiceImpl(userInfo);
		return service;
	}

	public static AdressBookServiceImpl getAdressBookService() {
		return service;
	}

	/**
	 * 用户所在企业的联系人。没有应答返回 null；应答为 {"Error":…} 时返回只含该错误的一项。
	 */
	public List<Contact> getContacts() {
		// The insertion-ordered map makes the JSON parameter list userid, sid and enterpriseid in
		// that order.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", mUserInfo.getUserId());
		map.put("sid", mUserInfo.getSId());
		map.put("enterpriseid", mUserInfo.getEnterpriseid());
		String result = HttpUtil.getSoap(AppGetAdressBook, "enterpriseinfo", GsonUtils.toJson(map));
		List<Contact> contacts = null;
		if (result != null) {
			// Any reply containing the text Error anywhere counts as an error. The reply is parsed
			// as a JSON object for its Error value, and if that parse fails the whole raw reply
			// becomes the message, so this branch always yields a one-entry list.
			if (result.contains("Error")) {
				contacts = new ArrayList<Contact>();
				Contact contact = new Contact();
				try {
					contact.Error = new JSONObject(result).getString("Error");
				} catch (JSONException e) {
					contact.Error = result;
				}
				contacts.add(contact);
			} else {
				// Otherwise the reply is read as a JSON array whose Name and Phone keys fill the
				// Contact fields of the same names.
				contacts = GsonUtils.getListFromGson(result, new TypeToken<List<Contact>>() {
				}.getType());
			}
		}
		return contacts;
	}

	/** 联系人：姓名和电话 */
	public static class Contact {
		/**
		 * Gson fills these fields by matching JSON keys to field names, so renaming a field would
		 * leave it null.
		 */
		private String Name;
		private String Phone;
		private String Error;

		public String getName() {
			return Name;
		}

		public String getPhone() {
			return Phone;
		}

		public String getError() {
			return Error;
		}
	}
}
