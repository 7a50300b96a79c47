/*
 * Reuses the exam web screen of OnlineTestActivity and changes only the title and the route method
 * that goes into the page URL.
 */
package com.pelsalix.didiweixue.activity;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;

/**
 * 知识竞猜：与知识考试相同的网页界面，路由为 appLoginpreview。
 */
public class KnowledgeQuesActivity extends OnlineTestActivity {

	@Override
	protected String getPageTitle() {
		return "知识竞猜";
	}

	@Override
	protected String getMethodName() {
		return ZZWebUrlStringFactory.BaseInfo.appLoginpreview;
	}
}
