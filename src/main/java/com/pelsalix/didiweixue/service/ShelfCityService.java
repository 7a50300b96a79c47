/*
 * Wraps a set of remote book-store operations, each one a call to HttpUtil.getSoap with an
 * operation name, a parameter name and a JSON string that Gson builds from a LinkedHashMap, so
 * keys go out in insertion order. Replies are parsed with org.json and Gson into lists of Book,
 * Pictrue, Category, Comment, Share or ShareReply, a search map, one Book, a URL or a status
 * string. The methods share no state and may be called in any order, and none reuses a Gson
 * instance. A null reply always gives null, while a reply that fails to parse gives null, an empty
 * list, a one-item list carrying the server's Error text, or the raw reply, depending on the
 * method.
 */
package com.pelsalix.didiweixue.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.model.Category;
import com.pelsalix.didiweixue.model.Comment;
import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.model.Share;
import com.pelsalix.didiweixue.model.ShareContent;
import com.pelsalix.didiweixue.model.ShareReply;
import com.pelsalix.didiweixue.parse.ServerDataParseUtils;
import com.pelsalix.didiweixue.utils.HttpUtil;
import com.pelsalix.didiweixue.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve every call and calls cannot affect each other.
 */
public class ShelfCityService {

	/**
	 * 获取图书城热门图书
	 * 
	 * @param pageNum
	 * @return
	 */
	public List<Book> getPopularBook(String pageNum) {

		// The request JSON is {"page":pageNum}; for example pageNum "2" sends {"page":"2"}, with
		// the page as a string, not a number.
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("page", pageNum);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		String result = HttpUtil.getSoap("AppGetProductFire", "pageInfo", value);

		List<Book> books = null;
		// This method has no Error fallback, so any reply that is not a JSON array leaves books
		// null, and callers see null both for no reply and for an unparsable one.
		if (result != null) {
			Log.i("result", result);
			
			try {
				// Building a JSONArray first checks that the reply is an array, and its toString
				// text is then mapped by Gson into Book items; a reply of "[]" yields an empty
				// list.
				JSONArray data = new JSONArray(result);
				books = gson.fromJson(data.toString(), new TypeToken<List<Book>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return books;
	}
	
	/**
	 * 获取图书城首页信息
	 * @return
	 */
	public List<List<Book>> getHomePageBook() {
		
		Gson gson = new Gson();
		// The request carries no data, so both the parameter name and the value are passed as
		// null.
		String result = HttpUtil.getSoap("AppGetHomePageForMobile", null, null);
		List<List<Book>> books = null;
		if (result != null) {
			Log.e("result", result);
			try {
				JSONObject jsonObj = new JSONObject(result);
				// Both keys must exist: getJSONArray throws JSONException for a missing "new" or
				// "fire", and because books is created only after both lookups, that case returns
				// null rather than a half-filled list.
				JSONArray newData = jsonObj.getJSONArray("new");
				JSONArray hotData = jsonObj.getJSONArray("fire");
				books = new ArrayList<List<Book>>();
				List<Book> newbooks= gson.fromJson(newData.toString(), new TypeToken<List<Book>>() {
				}.getType());
				List<Book> firebooks = gson.fromJson(hotData.toString(), new TypeToken<List<Book>>() {
				}.getType());
				// The order is fixed: index 0 holds the "new" list and index 1 the "fire" list, so
				// callers must read them by position.
				books.add(newbooks);
				books.add(firebooks);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return books;
	}

	/**
	 * 书架城上线书籍列表
	 * 
	 * @param page
	 * @param userid
	 * @param sid
	 * @return
	 */
	public List<Book> getOnlineBooklist(String page, String userid, String sid) {
		// Keys go out as page, userid, sid in that order, for example
		// {"page":"1","userid":...,"sid":...}.
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("page", page);
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);

		Log.e("value", value);

		String result = HttpUtil.getSoap("AppGetHomePageTen", "teninfo", value);
		List<Book> books = null;
		if (result != null) {
			Log.e("result", result);
			// The list is created before parsing so the catch branch below has somewhere to add an
			// error Book; on success, Gson's list replaces it.
			books = new ArrayList<Book>();
			try {
				JSONArray data = new JSONArray(result);

				books = gson.fromJson(data.toString(),
						new TypeToken<List<Book>>() {
						}.getType());

			} catch (JSONException e) {
				// A JSONException here means the reply was not an array, so it is read again as an
				// object with an "Error" key; {"Error":"..."} becomes a one-element list whose
				// Book carries that text. If that also fails, the list stays empty, so callers get
				// an empty list rather than null.
				e.printStackTrace();
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						Book book = new Book();
						book.setError(object.getString("Error"));
						books.add(book);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return books;
	}
	
	/**
	 * 获取图片导航信息
	 * @param enterpriseid
	 * @return
	 */
	public List<Pictrue> getPopularPictrue(String enterpriseid) {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("enterpriseid", enterpriseid);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		// This uses the same array-or-Error handling as getOnlineBooklist, with Pictrue items:
		// null for no reply, the parsed list on success, one Pictrue holding the error, or an
		// empty list if neither parse works.
		String result = HttpUtil.getSoap("AppGetPictureNavigation", "enterpriseinfo", value);

		List<Pictrue> pictrues = null;
		if (result != null) {
			Log.i("result", result);
			pictrues = new ArrayList<Pictrue>();
			try {
				JSONArray data = new JSONArray(result);
				pictrues = gson.fromJson(data.toString(), new TypeToken<List<Pictrue>>() {
				}.getType());
				
			} catch (JSONException e) {
				e.printStackTrace();
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						Pictrue pictrue = new Pictrue();
						pictrue.setError(object.getString("Error"));
						pictrues.add(pictrue);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return pictrues;
	
		
	}
	

	
	/**
	 * The method always asks for page 1 and takes no paging argument, and any reply that is not an
	 * array returns null.
	 */
	public List<Book> getPromotionBook() {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("page", "1");
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		String result = HttpUtil.getSoap("AppGetProductHome", "pageInfo", value);

		List<Book> books = null;
		if (result != null) {
			Log.i("result", result);
			try {
				JSONArray data = new JSONArray(result);
				books = gson.fromJson(data.toString(), new TypeToken<List<Book>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return books;
	}
	

	// 最新书籍
	public List<Book> getNewBook(String pageNum) {

		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("page", pageNum);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		// This follows the same pattern as getPopularBook: pageNum goes out as a string, and a
		// reply that is not an array gives null, not an error item.
		String result = HttpUtil.getSoap("AppGetProductNew", "pageInfo", value);
		List<Book> books = null;
		if (result != null) {
			Log.i("result", result);

			try {
				JSONArray data = new JSONArray(result);
				books = gson.fromJson(data.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return books;
	}

	// 分类下书籍
	public List<Book> getCategoryBook(String userid, String sid,
			String categoryid, String pageNum) {

		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		loginData.put("categoryid", categoryid);
		loginData.put("page", pageNum);
		Gson gson = new Gson();
		// Four keys are sent in the fixed order userid, sid, categoryid, page; unlike
		// getOnlineBooklist, a reply that is not an array returns null instead of an error item.
		String value = gson.toJson(loginData);
		Log.e("value", value);

		String result = HttpUtil.getSoap("AppGetProductByCateforyId",
				"categoryinfo", value);

		List<Book> books = null;
		if (result != null) {
			Log.i("result", result);
			try {
				JSONArray data = new JSONArray(result);
				books = gson.fromJson(data.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return books;
	}

	public List<Category> getCategory() {
		List<Category> list = null;
		// The request has no payload, so both the parameter name and the value are null, and a
		// Gson is built only once a reply exists.
		String result = HttpUtil.getSoap("AppGetCategory", null, null);

		if (result != null) {

			Log.e("result", result);
			try {
				JSONArray data = new JSONArray(result);
				Gson gson = new Gson();
				list = gson.fromJson(data.toString(),
						new TypeToken<List<Category>>() {
						}.getType());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	public List<Book> getSearchProduct(String name) {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		// Page is fixed to "1" and type to "0"; the two-argument overload below differs only in
		// letting the caller choose type.
		loginData.put("name", name);
		loginData.put("page", "1");
		loginData.put("type", "0");
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		String result = HttpUtil
				.getSoap("AppSearchProduct", "searchinfo", value);

		List<Book> books = null;
		if (result != null) {
			Log.i("result", result);
			try {
				JSONArray data = new JSONArray(result);
				books = gson.fromJson(data.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return books;
	}

	public List<Book> getSearchProduct(String name, String type) {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("name", name);
		loginData.put("page", "1");
		// The type is passed through unchanged, so getSearchProduct(name, "0") sends exactly the
		// same request as getSearchProduct(name).
		loginData.put("type", type);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		String result = HttpUtil
				.getSoap("AppSearchProduct", "searchinfo", value);

		List<Book> books = null;
		if (result != null) {
			Log.i("result", result);
			try {
				JSONArray data = new JSONArray(result);
				books = gson.fromJson(data.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return books;
	}
	
	
	public Map<String,Object> getSearchProductByName(String userid,String sid,String name,String pageNum) {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		loginData.put("name", name);
		loginData.put("page", pageNum);
		// Unlike the other search methods, this one sends the key searchtype instead of type, adds
		// userid and sid, and expects a JSON object rather than an array in reply.
		loginData.put("searchtype", "0");
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		Log.e("value", value);
		String result = HttpUtil.getSoap("AppSearchProduct", "searchinfo", value);

		Map<String,Object> searchMap = null;
		if (result != null) {
			Log.i("result", result);
			searchMap = new HashMap<String, Object>();
			try {
				JSONObject jsonObj = new JSONObject(result);
				// getInt throws when searchcount is missing or not numeric, which jumps to the
				// catch and discards the map.
				searchMap.put("searchcount", jsonObj.getInt("searchcount"));
				// The product list is read with getString, so when the value is a JSON array, its
				// text is what Gson parses; the result is stored back under the same key,
				// serchproducts.
				String products = jsonObj.getString("serchproducts");
				// An empty products string stores an explicit null under serchproducts, so callers
				// must null-check that entry even when searchcount is present.
				if(StringUtil.isNotEmpty(products)){
					List<Book> list = gson.fromJson(products, new TypeToken<List<Book>>(){}.getType());
					searchMap.put("serchproducts", list);
				}else{
					searchMap.put("serchproducts", null);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON failure returns null rather than a partly filled map, so a non-null map
				// always has both searchcount and serchproducts set.
				searchMap = null;
			}
		}
		return searchMap;
	}

	// 获取图书详情
	public Book getProductDetail(String id, String userid, String sid) {

		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("productid", id);
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		String result = HttpUtil.getSoap("AppGetProductInfoTwoById", "productinfo", value);
		Book book = null;
		if (result != null) {
			Log.i("result", result);
			// ServerDataParseUtils.parserBookDetails does the main parsing, and a null from it is
			// treated as a failed detail reply.
			book = ServerDataParseUtils.parserBookDetails(result);
			if(book == null){
				// If the reply parses as a JSON object, a new Book is created before Error is
				// read, so an object without Error still returns a Book with no error set; a reply
				// that is not an object leaves book null.
				try {
					JSONObject jsonObj = new JSONObject(result);
					book = new Book();
					book.setError(jsonObj.getString("Error"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return book;
	}

	// 获取图书下载链接
	public String getProductLoad(String id, String userId, String sid) {

		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		// The id argument is sent under the key chapterid, together with the user, the session and
		// the OS type constant from ZZWebUrlStringFactory.BaseInfo.
		loginData.put("chapterid", id);
		loginData.put("userid", userId);
		loginData.put("sid", sid);
		loginData.put("ostype", ZZWebUrlStringFactory.BaseInfo.OSType);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		Log.e("value", value);
		String result = HttpUtil.getSoap("AppGetDownUrlByChapterId",
				"chapterinfo", value);
		String url = null;
		if (result != null) {
			try {
				JSONObject data = new JSONObject(result);
				// Only the url key is read; a reply without it, or one that is not a JSON object,
				// returns null.
				url = (String) data.get("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	public List<Comment> getCommentProduct(String productid,String pageNum,String userid,String sid){
		
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("productid", productid);
		loginData.put("page", pageNum);
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		Gson gson = new Gson();
		String value =  gson.toJson(loginData);
		
		// Replies get the same array-or-Error handling as getOnlineBooklist, with Comment items.
		String result = HttpUtil.getSoap("AppGetProductReviewById", "productinfo", value);
		
		List<Comment> comments =  null;
		if(result != null){
			
			Log.e("result", result);
			comments =  new ArrayList<Comment>();
		try {
			JSONArray data = new JSONArray(result);
				
				comments= gson.fromJson(data.toString(),
						new TypeToken<List<Comment>>() {
						}.getType());	
				
			} catch (JSONException e) {
				// The catch falls back to an object with Error, giving one Comment with that text;
				// if that parse fails too, the list stays empty.
				e.printStackTrace();
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						Comment comment = new Comment();
						comment.setError(object.getString("Error"));
						comments.add(comment);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return comments;
	}

	
	
	public List<Comment> getMyCommentProduct(String userid, String sid, String pageno) {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		loginData.put("page", pageno);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		// Reviews here are looked up by user rather than by product, with keys userid, sid, page
		// in that order.
		String result = HttpUtil.getSoap("AppGetReviewByUserId", "userinfo", value);

		List<Comment> comments = null;
		if (result != null) {
			Log.i("result", result);
			comments = new ArrayList<Comment>();
			try {
				JSONArray data = new JSONArray(result);
				comments = gson.fromJson(data.toString(), new TypeToken<List<Comment>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						Comment comment = new Comment();
						comment.setError(object.getString("Error"));
						comments.add(comment);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return comments;
	}
	 
	/**
	 * 用户提交评论
	 * @param userid
	 * @param productid
	 * @param rating
	 * @param review
	 * @return
	 */
	public String summitCommentProduct(String userid,String productid,String rating,String review){
		// This uses the same operation and parameter name as sendComment but sends no sid, and it
		// returns the raw reply without unwrapping Result or Error.
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("userid", userid);
		loginData.put("productid", productid);
		loginData.put("rating", rating);
		loginData.put("review", review);
		Gson gson = new Gson();
		String value =  gson.toJson(loginData);
		
		String result = HttpUtil.getSoap("AppInsertProductReview", "reviewinfo", value);
		
		if(result != null){
			
			Log.i("result", result);
		}
		return result;
		
		
	}
		
	/**
	 * 获取书友圈评论
	 * 
	 * @param userid
	 * @param sid
	 * @param pageno
	 * @param productid
	 * @return
	 */
	
	public List<Share> getProductShare(String userid, String sid, String pageno,
			String productid) {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		loginData.put("page", pageno);
		// Keys go out as userid, sid, page, productid in that order, and the reply handling
		// matches getOnlineBooklist, with Share items.
		loginData.put("productid", productid);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		
		Log.e("pro", value);
		String result = HttpUtil.getSoap("AppGetPageProductShareByProductId",
				"productinfo", value);

		List<Share> shares = null;
		if (result != null) {
			Log.e("result", result);
			shares = new ArrayList<Share>();
			try {
				JSONArray data = new JSONArray(result);
				shares = gson.fromJson(data.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						Share share = new Share();
						share.setError(object.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return shares;

	}
	
	/**
	 * 用户分享圈
	 * @param userid
	 * @param sid
	 * @param pageno
	 * @return
	 */
	 public List<Share> getMyProductShare(String userid,String sid,String pageno){
	      
		    LinkedHashMap<String,String> loginData=new LinkedHashMap<String, String>();
		    loginData.put("userid", userid);
		    loginData.put("sid", sid);
		    loginData.put("page", pageno);
		    Gson gson = new Gson();
		    // The payload goes to AppGetShareByUserId under the parameter name userinfo, the same
		    // parameter name getMyCommentProduct uses.
		    String vlaue= gson.toJson(loginData); 		    
		   
		  
		    Log.e("value",vlaue);
		   
			String result=HttpUtil.getSoap("AppGetShareByUserId", "userinfo", vlaue);
			
			List<Share> shares=null;
			if(result !=null){				
				Log.e("result",result);	
				
				shares=new ArrayList<Share>();
				try {
					JSONArray data=new JSONArray(result);
					shares = gson.fromJson(data.toString(), new TypeToken<List<Share>>(){}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
					if (result != null) {
						try {
							JSONObject object = new JSONObject(result);
							Share share = new Share();
							share.setError(object.getString("Error"));
							shares.add(share);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			}
			return shares;

		}

	 /**
	  * 用户设置分享圈的最佳答案
	  * @param userid
	  * @param sid
	  * @param productshareid
	  * @param bestreviewid
	  * @return
	  */
	 
	public String AppSetBestProductShareReview(String userid,String sid,String productshareid,String bestreviewid){
	
		LinkedHashMap<String,String> loginData=new LinkedHashMap<String, String>();
		loginData.put("userid",userid);
		loginData.put("sid",sid);
		// The share id is sent under shareid and the review id under sharereveiwid, keys that
		// differ from the parameter names.
		loginData.put("shareid",productshareid);
		loginData.put("sharereveiwid",bestreviewid);
		Gson gson =new Gson();
		String loginDataString=gson.toJson(loginData);		
		String result=HttpUtil.getSoap("AppSetBestProductShareReview","shareinfo",loginDataString);
		
		if(result !=null){
			Log.i("result",result);
			// A Result value replaces the raw reply, and then an Error value replaces that, so
			// Error wins when both exist: {"Result":"a","Error":"b"} returns "b". A reply with
			// neither key, or one that is not a JSON object, is returned unchanged.
			try{				
			 JSONObject jsond=new JSONObject(result);
			 if(jsond.has("Result")){
				 result=jsond.getString("Result");
			 }
			 if(jsond.has("Error")){
				 result=jsond.getString("Error");
			 }
				
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}
		return result;
	}	
	 
	 /**
	  * 用户点评圈
	  * @param sid
	  * @param userid
	  * @param pageno
	  * @return
	  */
	 public List<Share> getMyReview(String sid,String userid,String pageno){
		   // The map is Object-valued so page is serialized as a JSON number: pageno "3" sends
		   // "page":3, where every other method sends "page":"3". The keys also start with sid
		   // rather than userid.
		   LinkedHashMap<String,Object> loginData=new LinkedHashMap<String, Object>();
		   
		   loginData.put("sid",sid);
		   loginData.put("userid",userid);
		   // Integer.valueOf throws NumberFormatException for a null or non-numeric pageno, before
		   // any request is made.
		   loginData.put("page",Integer.valueOf(pageno));
		   Gson gson = new Gson();
		   String value = gson.toJson(loginData);   
		   Log.e("value",value);	   
		   String result=HttpUtil.getSoap("AppMyReview", "customerinfo", value);
		   List<Share> shares=null;
		   if(result !=null){
			   Log.e("result",result);
			   shares=new ArrayList<Share>();
			   try {
				   JSONArray data=new JSONArray(result);
				   shares=gson.fromJson(data.toString(),new TypeToken<List<Share>>(){}.getType());
			} catch (JSONException e) {
				// A reply that is not an array is read as an object with Error, giving one Share;
				// if that also fails, the list stays empty.
				e.printStackTrace();
				if(result !=null){
					try {
						JSONObject object=new JSONObject(result);
						Share share=new Share();
						share.setError(object.getString("Error"));
						shares.add(share);
						
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
				}
			}
		   }
		   return shares;   
	 }
	
	
	
	/**
	 * 书友圈回复列表
	 * 
	 * @param userid
	 * @param sid
	 * @param productshareid
	 * @param pageno
	 * @return
	 */
	public List<ShareReply> getProductShareReplay(String userid, String sid,
			String productshareid, String pageno) {

		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		loginData.put("productshareid", productshareid);
		loginData.put("page", pageno);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		String result = HttpUtil.getSoap(
				"AppGetPageSubProductShareByShareId", "productshareinfo", value);
		
		// Logging happens before the null check, so a missing reply is logged as the text null.
		Log.e("getProductShareReplay", "getProductShareReplay resule:" + result);

		List<ShareReply> shares = null;
		if (result != null) {
			// The list is created before parsing so that an Error reply can become a single
			// ShareReply; a reply that is neither an array nor an object leaves it empty.
			shares = new ArrayList<ShareReply>();
			try {
				JSONArray data = new JSONArray(result);
				shares = gson.fromJson(data.toString(),
						new TypeToken<List<ShareReply>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);

						ShareReply shareReply = new ShareReply();
						shareReply.setError(object.getString("Error"));
						shares.add(shareReply);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return shares;
	}
	
	
	/**
	 * 搜索分享
	 * @param userId
	 * @param sid
	 * @param pageno
	 * @param sharekey
	 * @return
	 */
	public List<Share> getAppSearchProductShare(String userId, String sid, String pageno, String sharekey) {
		
		LinkedHashMap<String, String> httpData = new LinkedHashMap<String, String>();
		httpData.put("userid", userId);
		httpData.put("sid", sid);
		httpData.put("page", pageno);
		// Keys go out as userid, sid, page, sharekey, the reply handling matches getProductShare,
		// and nothing is logged.
		httpData.put("sharekey", sharekey);
		
		Gson gson = new Gson();
		String value = gson.toJson(httpData);
		String result = HttpUtil.getSoap("AppSearchProductShare", "shareinfo", value);
		
		List<Share> shares = null;
		if (result != null) {
			shares = new ArrayList<Share>();
			try {
				JSONArray data = new JSONArray(result);
				shares = gson.fromJson(data.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						Share share = new Share();
						share.setError(object.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return shares;
	}

	/**
	 * 回复 书友圈
	 * 
	 * @param productid
	 * @param fathershareid
	 * @param review
	 * @param userid
	 * @param sid
	 * @return
	 */
	public String sendReply(String productid, String fathershareid,
			String review, String userid, String sid) {

		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("productid", productid);
		loginData.put("fathershareid", fathershareid);
		// The reply text from the review argument is sent under the key sharecontent.
		loginData.put("sharecontent", review);
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		Gson gson = new Gson();
		String loginDataString = gson.toJson(loginData);
		String result = HttpUtil.getSoap("AppAddProductShareReview",
				"productshareinfo", loginDataString);

		if (result != null) {
			Log.i("result", result);
			try {
				// This does the same Result-then-Error unwrapping as AppSetBestProductShareReview:
				// Error overrides Result, and a reply with neither key, or one that is not JSON,
				// is returned as received.
				JSONObject jsond = new JSONObject(result);
				if (jsond.has("Result")) {
					result = jsond.getString("Result");
				}
				if (jsond.has("Error")) {
					result = jsond.getString("Error");
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	/**
	 * 添加书评
	 * 
	 * @param share
	 * @return
	 */
	public String sendShare(ShareContent share) {
		Gson gson = new Gson();
		// The whole ShareContent is serialized by Gson through field reflection, so its field
		// names become the JSON keys, and no LinkedHashMap is built.
		String value = gson.toJson(share);
		String result = HttpUtil.getSoap("AppAddProductShare",
				"productshareinfo", value);
		if (result != null) {
			Log.e("result", result);
			try {
				// Status unwrapping matches sendReply, with Error taking priority over Result when
				// both appear.
				JSONObject jsond = new JSONObject(result);
				if (jsond.has("Result")) {
					result = jsond.getString("Result");
				}
				if (jsond.has("Error")) {
					result = jsond.getString("Error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public String sendComment(String userId, String sid, String productId,
			String content, String score) {

		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("userid", userId);
		loginData.put("sid", sid);
		loginData.put("productid", productId);
		// The score argument is sent as rating and content as review, after userid, sid and
		// productid.
		loginData.put("rating", score);
		loginData.put("review", content);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		Log.e("value", "" + value);
		String result = HttpUtil.getSoap("AppInsertProductReview",
				"reviewinfo", value);

		if (result != null) {
			Log.i("result", result);

			try {
				// Unlike summitCommentProduct, which calls the same operation, the reply here is
				// reduced to its Result or Error text when present.
				JSONObject jsond = new JSONObject(result);
				if (jsond.has("Result")) {
					result = jsond.getString("Result");
				}
				if (jsond.has("Error")) {
					result = jsond.getString("Error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public String deleteShare(String shareid, String userid, String sid) {
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("shareid", shareid);
		loginData.put("userid", userid);
		loginData.put("sid", sid);
		Gson gson = new Gson();
		String value = gson.toJson(loginData);
		Log.e("value", "" + value);

		// The raw reply is returned unparsed, so judging success is left to the caller, and null
		// means no reply was received.
		String result = HttpUtil.getSoap("AppDelShare", "shareinfo", value);
		if (result != null) {
			Log.i("result", result);
		}
		return result;
	}
}
