/*
 * Shows a web exam page in a WebView with JavaScript enabled. The URL is built from the base
 * address, the appLogin path, a route method, the current user's id and session id, and the OS
 * type. onCreate calls getPageTitle and getMethodName, so a subclass such as KnowledgeQuesActivity
 * only needs to override these two to point the same screen at another route.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.zz.WEBURL.WebUrl;
import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.utils.GetUserInfo;

/**
 * 知识考试：打开为当前用户拼出的考试网页。
 */
public class OnlineTestActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		((TextView) findViewById(R.id.web_page_title)).setText(getPageTitle());
		((ImageView) findViewById(R.id.web_page_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The user id and session id become part of the URL. Access to the page therefore depends
		// on the login stored at the moment the screen opens.
		WebUrl webUrl = new WebUrl(ZZWebUrlStringFactory.BaseInfo.BaseUrl,
				ZZWebUrlStringFactory.BaseInfo.appLogin, getMethodName(),
				GetUserInfo.getInstance(this).getUId(), GetUserInfo.getInstance(this).getSId(),
				ZZWebUrlStringFactory.BaseInfo.OSType);
		webView.loadUrl(new ZZWebUrlStringFactory().createWebUrlStringFromFactory(webUrl));
	}

	protected String getPageTitle() {
		return "知识考试";
	}

	/**
	 * The default route. Subclasses replace it to load a different page.
	 */
	protected String getMethodName() {
		return ZZWebUrlStringFactory.BaseInfo.apploginstudy;
	}
}
