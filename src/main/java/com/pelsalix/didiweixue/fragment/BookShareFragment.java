package com.pelsalix.didiweixue.fragment;

/**
 * 课程详情的分享标签：参数"id"课程下的提问，列表、分页与刷新同ShareFragment。
 * 发布由详情页标题栏的添加按钮负责，发布成功后详情页调用refreshShare()。
 */
public class BookShareFragment extends ShareFragment {
}
