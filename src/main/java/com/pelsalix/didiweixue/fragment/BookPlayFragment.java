/*
 * Renders one courseware page from its serialized SavePageInfo. onCreate restores the page and
 * builds the release folder path from bookId and chapterId. onCreateView lays the background
 * picture and each text, image or video item into a FrameLayout at page coordinates times the
 * app-wide book scale. bindMenu runs from both onCreateView and setMenuData and fills the menu
 * once both the view and the entries exist. startSound may come before the fragment is attached.
 * In that case it parks the path in pendingSound, and onActivityCreated later starts MusicService
 * with it.
 */
package com.pelsalix.didiweixue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BookPlayActivity;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.activity.VideoViewPlayActivity;
import com.pelsalix.didiweixue.model.SaveItemList;
import com.pelsalix.didiweixue.model.SavePageInfo;
import com.pelsalix.didiweixue.model.TreeSource;
import com.pelsalix.didiweixue.utils.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件的一页：背景图片和页面元素按页面坐标乘以缩放比例摆放；视频元素点开播放，声音由MusicService播放。
 * “目录”按钮打开目录，点目录项翻到那一页。
 */
public class BookPlayFragment extends Fragment {
	private SavePageInfo page;
	/**
	 * Folder holding this chapter's released assets. It ends in a slash, so asset names are
	 * appended directly.
	 */
	private String basePath;
	private List<TreeSource> menuData;
	/**
	 * Null until onCreateView, which is why bindMenu checks it.
	 */
	private ListView menuList;
	/**
	 * 还没有附着到Activity时要播放的声音
	 */
	private String pendingSound;

	/**
	 * Page, chapter id and book id travel in the arguments Bundle, which the system keeps when it
	 * recreates the fragment. onCreate reads them back.
	 */
	public static BookPlayFragment newInstance(SavePageInfo page, String chapterId, String bookId) {
		BookPlayFragment fragment = new BookPlayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("page", page);
		bundle.putString("chapterId", chapterId);
		bundle.putString("bookId", bookId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = (SavePageInfo) getArguments().getSerializable("page");
		// For example, bookId "b1" and chapterId "c2" give <external
		// storage>/BookTown/Release/b1/c2/.
		basePath = Environment.getExternalStorageDirectory() + "/BookTown/Release/"
				+ getArguments().getString("bookId") + "/" + getArguments().getString("chapterId") + "/";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bookplay, container, false);
		FrameLayout content = (FrameLayout) view.findViewById(R.id.book_play_page);
		// One factor scales every size, position and font, so the page keeps its proportions. For
		// example, a 200x100 item at (50,30) with scale 1.5 becomes 300x150 at (75,45).
		double scale = MyApplication.getInstance().getBookScale();
		// Pages without a background picture skip it. When present it is added first, so it lies
		// under every item.
		if (page.getPicture() != null) {
			ImageView picture = new ImageView(getActivity());
			// FIT_XY stretches the picture to the scaled page size whatever its own aspect ratio.
			picture.setScaleType(ImageView.ScaleType.FIT_XY);
			MyApplication.getInstance().getBitmapUtils().display(picture, "file://" + basePath + page.getPicture());
			content.addView(picture, new FrameLayout.LayoutParams((int) (page.getWidth() * scale),
					(int) (page.getHeight() * scale)));
		}
		for (final SaveItemList item : page.getItems()) {
			View itemView;
			if (SaveItemList.TYPE_TEXT.equals(item.getType())) {
				TextView text = new TextView(getActivity());
				// The font size is given in pixels so device density does not scale it a second
				// time. For example, 24 times a scale of 1.5 gives 36 px.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (24 * scale));
				text.setTextColor(getResources().getColor(R.color.black));
				text.setText(item.getText());
				itemView = text;
			} else if (SaveItemList.TYPE_IMAGE.equals(item.getType())) {
				ImageView image = new ImageView(getActivity());
				MyApplication.getInstance().getBitmapUtils().display(image, "file://" + basePath + item.getAssetPath());
				itemView = image;
			} else if (SaveItemList.TYPE_VIDEO.equals(item.getType())) {
				// Video items show a centered play icon on black rather than a frame of the video.
				ImageView video = new ImageView(getActivity());
				video.setScaleType(ImageView.ScaleType.CENTER);
				video.setBackgroundColor(getResources().getColor(R.color.black));
				video.setImageResource(R.drawable.playvideo_24);
				video.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), VideoViewPlayActivity.class)
								.putExtra("saveItem", item).putExtra("basePath", basePath));
					}
				});
				itemView = video;
			} else {
				// Items of any other type get no view and no layout.
				continue;
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (item.getWidth() * scale),
					(int) (item.getHeight() * scale));
			// Margins from the FrameLayout's top-left corner place the item at its scaled page
			// coordinates. The int cast truncates fractions.
			params.leftMargin = (int) (item.getX() * scale);
			params.topMargin = (int) (item.getY() * scale);
			content.addView(itemView, params);
		}
		menuList = (ListView) view.findViewById(R.id.book_play_menu);
		menuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Hides the menu, then asks the hosting BookPlayActivity to go to the chosen
				// entry's page id. The cast means this click works only inside that activity.
				menuList.setVisibility(View.GONE);
				((BookPlayActivity) getActivity()).setCurrentPageId(menuData.get(position).getId());
			}
		});
		view.findViewById(R.id.book_play_menu_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap toggles the menu between shown and gone.
				menuList.setVisibility(menuList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// Covers the case where setMenuData ran before the view existed.
		bindMenu();
		return view;
	}

	/**
	 * 目录项
	 */
	public void setMenuData(List<TreeSource> treeSources) {
		this.menuData = treeSources;
		// Covers the case where the view already exists. Otherwise onCreateView binds the menu
		// later.
		bindMenu();
	}

	private void bindMenu() {
		// Needs both the list view and the entries, so whichever arrives second triggers the
		// binding.
		if (menuList == null || menuData == null) {
			return;
		}
		// Titles are taken in menuData order, so a clicked position indexes the same entry in
		// menuData.
		List<String> titles = new ArrayList<String>();
		for (TreeSource tree : menuData) {
			titles.add(tree.getTitle());
		}
		menuList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	/**
	 * 播放本页的声音；本页没有声音时什么都不做
	 * 
	 * @param basePath 课件的释放目录，以/结尾
	 */
	public void startSound(String basePath) {
		// page is still null when this runs before onCreate, so in that case the sound is read
		// straight from the arguments.
		SaveItemList sound = page == null ? ((SavePageInfo) getArguments().getSerializable("page")).getSound()
				: page.getSound();
		if (sound == null) {
			return;
		}
		// The path is held in pendingSound so that a call made before attachment is not lost.
		pendingSound = basePath + sound.getAssetPath();
		// Without an activity the service cannot be started, so onActivityCreated plays the sound
		// later.
		if (getActivity() != null) {
			playSound();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Plays a sound that startSound stored while the fragment had no activity.
		if (pendingSound != null) {
			playSound();
		}
	}

	private void playSound() {
		getActivity().startService(new Intent(getActivity(), MusicService.class)
				.putExtra("status", MusicService.STATUS_PLAY).putExtra("path", pendingSound));
		// Cleared so the same sound is not started again on a later onActivityCreated.
		pendingSound = null;
	}
}
