/*
 * Inflates one text view and fills it from the arguments each time the view is created.
 */
package com.pelsalix.didiweixue.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;

/**
 * 课程详情的“作者简介”页，内容来自参数 "content"
 */
public class AuthorIntroFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_author_intro, container, false);
		// Missing arguments, and a missing or empty content string, all lead to the placeholder
		// text.
		String content = getArguments() == null ? null : getArguments().getString("content");
		((TextView) view.findViewById(R.id.author_intro_content))
				.setText(TextUtils.isEmpty(content) ? "暂无作者简介" : content);
		return view;
	}
}
