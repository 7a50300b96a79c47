/*
 * Hosts five tab fragments in a FragmentTabHost, and on start checks the server version and clears
 * a cached folder once. The three arrays are parallel: index i gives the fragment class, the
 * indicator icon and the tab tag. The version is fetched on a background thread and compared on
 * the UI thread through mHandler message 0. Message 1 ends the two-second window for a second back
 * press.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.fragment.HomePageFragment;
import com.pelsalix.didiweixue.fragment.PersonalFragment;
import com.pelsalix.didiweixue.fragment.SearchFragment;
import com.pelsalix.didiweixue.fragment.SettingFragment;
import com.pelsalix.didiweixue.fragment.ShareFragment;
import com.pelsalix.didiweixue.model.Version;
import com.pelsalix.didiweixue.service.UserInfoService;
import com.pelsalix.didiweixue.utils.CommonUtils;
import com.pelsalix.didiweixue.utils.FileUtils;
import com.pelsalix.didiweixue.utils.UIUtils;

import java.io.File;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity
{

	private LayoutInflater layoutInflater;

	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { HomePageFragment.class,
			SearchFragment.class, ShareFragment.class,
			PersonalFragment.class, SettingFragment.class };

	private int mImageViewArray[] = { R.drawable.btn_home_selector,
			R.drawable.btn_search_selector, R.drawable.btn_share_selector,
			R.drawable.btn_personal_selector,
			R.drawable.btn_setting_selector };

	private String mTextviewArray[] = { "HomePage", "Search",
			"Share", "Personal", "Setting" };

	private FragmentTabHost mTabHost;

	/**
	 * Read from the "index" extra and passed to Integer.parseInt, so it must be a tab position
	 * such as "0" to "4"; a missing extra throws NumberFormatException.
	 */
	private String index;

	/**
	 * Written by the update thread and read by mHandler; it is reset to null after handling, so a
	 * later message 0 shows no second prompt.
	 */
	private Version version = null;
	
	private Handler mHandler = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (version != null) {
					try {
						String currentVersion = MyApplication.getInstance().getVersionName(MainActivity.this);
						// Only string equality is tested, so a local "1.2" against a server "1.3"
						// or "1.1" shows the update prompt either way.
						if (!currentVersion.equals(version.getVersion())) {
							UIUtils.showUpdateVersion(getApplicationContext(), version.getURL());
						}
						version = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				isExit = false;
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		index = getIntent().getStringExtra("index");
		
		initView();
		updateVesrion();
		deleteMoreData();
	}

	private void initView()
	{
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		
		for(int i = 0; i < count; i++)
		{
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		
		// The initial tab is selected only after all five tabs are added, since the position must
		// already exist.
		mTabHost.setCurrentTab(Integer.parseInt(index));
	}

	/**
	 * The parameter shadows the index field and selects an icon from mImageViewArray.
	 */
	private View getTabItemView(int index)
	{
		ImageButton view = (ImageButton) layoutInflater.inflate(
				R.layout.fragment_tabhost_item, null);
		view.setImageResource(mImageViewArray[index]);

		return view;
	}
	
	/**
	 * 删除已缓存的数据
	 */
	private void deleteMoreData(){
		new Thread(new Runnable() {
			public void run() {
				// firstEntry defaults to true, so the first run deletes the folder and then stores
				// false; later runs skip the deletion.
				if (CommonUtils.getSharedPreference(MainActivity.this,"firstEntry", true)) {
					deleteDate();
					CommonUtils.saveSharedPreference(MainActivity.this,"firstEntry", false);
				}
				
			}
		}).start();
	}
	
	/**
	 * 删除已存的文件
	 */
	private void deleteDate(){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BookTown";
		File file = new File(path);
		if (file.exists()) {
			FileUtils.deleteDir(file);
		}
	}
	
	/**
	 * 获取版本服务器版本信息
	 */
	private void updateVesrion(){
		new Thread() {
			public void run() {
				UserInfoService service = new UserInfoService();
				// version may be null; message 0 is sent anyway and its handler does nothing in
				// that case.
				version = service.updateVersion();
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// super is skipped for the back key, so the default back handling does not run and
			// exit decides what happens.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Set by the first back press and cleared by message 1 after 2000 ms; a second press inside
	 * that window goes home and ends the process.
	 */
	private boolean isExit = false;
	@SuppressWarnings("deprecation")
	public void exit() {
		if (!isExit) {
			isExit = true;
			UIUtils.showToast(getApplicationContext(), "再按一次 退出程序", 0);
			mHandler.sendEmptyMessageDelayed(1, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// The home intent is started first, so the launcher comes forward before System.exit
			// ends the process.
			System.exit(0);
		}
	}
}
