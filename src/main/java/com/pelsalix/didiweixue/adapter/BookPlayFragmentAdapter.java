/*
 * Backs a courseware ViewPager with one BookPlayFragment per SavePageInfo, in list order. Each
 * fragment is built on demand from its page, the chapter id and the book id, and is handed the
 * shared table-of-contents entries. getIndexById turns a page id into a pager position through the
 * MapPass map. Its fallback reads the pager, so setViewPager must run before an unknown id is
 * looked up.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelsalix.didiweixue.fragment.BookPlayFragment;
import com.pelsalix.didiweixue.model.MapPass;
import com.pelsalix.didiweixue.model.SavePageInfo;
import com.pelsalix.didiweixue.model.TreeSource;

import java.util.List;

/**
 * 课件播放页的翻页适配器：每页一个BookPlayFragment，按目录的页序排列
 */
public class BookPlayFragmentAdapter extends FragmentStatePagerAdapter {
	private Context context;
	private List<SavePageInfo> pages;
	private MapPass mapPass;
	private String chapterId;
	private String bookId;
	/**
	 * Table-of-contents entries handed to every page fragment so each one can show the same menu.
	 */
	private List<TreeSource> treeSources;
	private ViewPager viewPager;

	public BookPlayFragmentAdapter(FragmentManager fm, Context context, List<SavePageInfo> pages, MapPass mapPass,
			String chapterId, String bookId, List<TreeSource> treeSources) {
		super(fm);
		this.context = context;
		this.pages = pages;
		this.mapPass = mapPass;
		this.chapterId = chapterId;
		this.bookId = bookId;
		this.treeSources = treeSources;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment is new each time the pager asks for this position, so the menu data is
		// pushed into it again here.
		BookPlayFragment fragment = BookPlayFragment.newInstance(pages.get(position), chapterId, bookId);
		fragment.setMenuData(treeSources);
		return fragment;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * @return 页面id的页序；目录里没有这个id时为当前页
	 */
	public int getIndexById(String id) {
		// A missing MapPass, or an id absent from its map, falls back to the pager's current item.
		// For example, an unknown id while page 3 is showing returns 3, so the pager stays where
		// it is.
		Integer index = mapPass == null ? null : mapPass.getMap().get(id);
		return index == null ? viewPager.getCurrentItem() : index;
	}
}
