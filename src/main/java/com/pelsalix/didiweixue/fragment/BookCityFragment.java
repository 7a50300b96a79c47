/*
 * Builds the chapter list for the Book passed in the "book" argument, wiring a list view, its
 * empty view and a ZZBookCityDetailAdapter that also receives the list view. Tapping a row reads
 * that Chapter from the adapter. It then opens BookCityItemActivity with the chapter, the book's
 * product name, the chapter picture URL and the row's position.
 */
package com.pelsalix.didiweixue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.jg.zz.CourseCenter.adapter.ZZBookCityDetailAdapter;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BookCityItemActivity;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.model.Chapter;

/**
 * 课程详情的“课程目录”页：参数"book"的章节列表，可下载、打开；点章节图片进入章节详情
 */
public class BookCityFragment extends BaseFragment {

	private ListView mListView;
	private ZZBookCityDetailAdapter mAdapter;
	private Book mBook;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bookcity, container, false);
		// The argument must be present: without arguments getArguments() is null and the view
		// cannot be built.
		mBook = (Book) getArguments().getSerializable("book");
		mListView = (ListView) view.findViewById(R.id.fragment_bookcity_listview);
		// The empty view shows in place of the list whenever the adapter has no rows.
		mListView.setEmptyView(view.findViewById(R.id.fragment_bookcity_empty));
		mAdapter = new ZZBookCityDetailAdapter(mBook, getActivity(), mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position indexes the adapter directly, which holds while the list has no
				// header views.
				Chapter chapter = (Chapter) mAdapter.getItem(position);
				// 章节序号从1起
				startActivity(new Intent(getActivity(), BookCityItemActivity.class)
						.putExtra("chapter", chapter)
						.putExtra("name", mBook.getProductName())
						.putExtra("url", chapter.getChapterPic())
						.putExtra("position", position + 1));
			}
		});
		return view;
	}
}
