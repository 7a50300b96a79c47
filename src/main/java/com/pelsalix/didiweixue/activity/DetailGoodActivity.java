/*
 * Loads the category tree on a worker thread and shows it in an expandable list, with a loading or
 * fail panel until the result arrives. getAllBooks stores the service result in mCategories and
 * posts message 0. The handler then builds the expandable adapter or shows an empty or failure
 * message with a retry button. Tapping a group that has no subcategories, or tapping any child,
 * opens CategoryActivity with that category's ID in the "id" extra. initView creates the service
 * before getAllBooks starts the thread that uses it.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.DatailsGoodExpandableListAdapter;
import com.pelsalix.didiweixue.adapter.DetailGoodAdapter;
import com.pelsalix.didiweixue.adapter.DetailGoodDataAdapter;
import com.pelsalix.didiweixue.model.Category;
import com.pelsalix.didiweixue.model.SubCategories;
import com.pelsalix.didiweixue.service.ShelfCityService;

import java.util.ArrayList;
import java.util.List;

public class DetailGoodActivity extends Activity implements View.OnClickListener {
	private ExpandableListView mListView;
	private DetailGoodDataAdapter mDataAdapter;
	private DetailGoodAdapter mAdapter;
	private List<Category> mCategories;
	private List<SubCategories> mSubCategories;
	private Handler mHandler;
	private View mProgressBar;
	private ShelfCityService service;

	private DatailsGoodExpandableListAdapter  adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_detail_good);
		  initHandler();
		  initView();
		  getAllBooks();
	}


	private void getAllBooks() {
		new Thread(){
			public void run() {
				// A null result means failure and an empty list means no categories. Message 0
				// handles each case separately.
				mCategories = service.getCategory();
				if (mCategories != null) {
					Log.e("mCategories", ""+mCategories);
				}else {
					Log.e("mCategories", "========================");
				}
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	@SuppressLint("HandlerLeak")
		private void initHandler() {
			mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						if (mCategories != null) {
							if (mCategories.size() > 0) {
								 // A new adapter is built from mCategories on every successful
								 // message 0, including after a retry.
								 adapter = new DatailsGoodExpandableListAdapter(DetailGoodActivity.this,mCategories);
								 mListView.setAdapter(adapter);
								mProgressBar.setVisibility(View.GONE);	
							} else { //分类列表为空
								mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
								mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
								((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("暂时没有相关分类");
								// Attaches the retry action, which shows the loading panel again
								// and reruns getAllBooks.
								msgGetFailListener();
							}
						}
						else {
							mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
							((TextView) mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("相关分类暂时无法获得");
							msgGetFailListener();
						}
					break;
				}
			}
		};
	}
		
	private void msgGetFailListener() {
			mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(
			new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getAllBooks();
			}
		});	
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView() {
		mListView = (ExpandableListView)findViewById(R.id.activity_book_detailgood_listview);
		// setOverScrollMode exists from API level 9, which is why initView is marked with the
		// Gingerbread target.
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mSubCategories = new ArrayList<SubCategories>();
		mDataAdapter = new DetailGoodDataAdapter(DetailGoodActivity.this);
		mDataAdapter.setData(mSubCategories);
		service = new ShelfCityService();
		mListView.setOnGroupClickListener(new GroupClickListener());
		mListView.setOnChildClickListener(new ChildClickListener());
	}
	//一级分类没有子分类时，点击直接进入该分类的图书列表
	class GroupClickListener implements	ExpandableListView.OnGroupClickListener{
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {
			// mCategories stays null until the first load finishes, so taps before then do
			// nothing.
			if (mCategories != null && mCategories.size()  > 0) {
				// This replaces mSubCategories with the tapped group's children, which decide
				// between expanding the group and opening it.
				mSubCategories = mCategories.get(groupPosition).getSubCategories();
				if (mSubCategories != null && mSubCategories.size() > 0) {
				}else {
					
					// A group without children is highlighted through the adapter, then opened as
					// a book list like a leaf category.
					adapter.mTextColorChanged(view,groupPosition);
					startActivity(new Intent(DetailGoodActivity.this,CategoryActivity.class)
					.putExtra("id",mCategories.get(groupPosition).getID()));
				}	
			}
			// Returning false leaves the default expand or collapse behaviour to the
			// ExpandableListView.
			return false;
			
		}
	}
	
	class ChildClickListener implements	ExpandableListView.OnChildClickListener{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
				// The ID is taken from the tapped child inside the tapped group's subcategory
				// list.
				startActivity(new Intent(DetailGoodActivity.this, CategoryActivity.class)
				.putExtra("id",mCategories.get(groupPosition).getSubCategories().get(childPosition).getID()));	
			return false;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detail_good, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses all end in the default handling, which closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&  event.getRepeatCount() == 0) {
			
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	* 关闭页面
	* @param view
	*/
	public void terminate(View view){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
