/*
 * Hosts the app's four main tabs in a FragmentTabHost and runs start-up checks. onCreate registers
 * the user with the address book service, runs a version check at once or when the application
 * later reports a server version, offers a password change for users whose state is "0" on a fresh
 * start, and then builds the tabs from three parallel arrays. Back presses exit only when a second
 * press follows the last warning within 30 seconds.
 */
package com.jg.zz.MainTabHost.activity_fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.AdressBook.activity.AdressBookFragment;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookServiceImpl;
import com.jg.zz.VersionController.VersionCtrollerFactory;
import com.jg.zz.information.activity.InformationFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.AlterPassWordActivity;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.fragment.ContentFragment;
import com.pelsalix.didiweixue.fragment.PersonalFragment;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import java.util.Calendar;
import java.util.Date;

public class MainTabHostActivity extends FragmentActivity {
	
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	
	private LayoutInflater inflater;
	private Handler mGetServerVersionHandler;
	
	/**
	 * 判断退出点击的间隔时间
	 */
	private Calendar onbackPressTimePre = null,onbackPressTimeNow = null;
	private UserInfo mUserInfo;
	
	private MyApplication myApplication;
	
	/**
	 * The three arrays are read by the same index in initView and getTabItemView, so they must
	 * keep the same length and order; index 0 is the home tab with ContentFragment.
	 */
	private Class fragmentArray[]={ContentFragment.class,InformationFragment.class,AdressBookFragment.class,PersonalFragment.class};
	
	/**
	 * These labels also serve as the tab tags in newTabSpec.
	 */
	private String mTextviewArray[]={"首页","资讯中心","通讯录","个人中心"};
	
	private int mImageviewArray[]={R.drawable.maintabhost_home_selector,R.drawable.maintabhost_newsinfo,R.drawable.maintabhost_adressbook_sel,R.drawable.maintabhost_personcenter};
	
	@Override
	public void onBackPressed() {
		onbackPressTimeNow = Calendar.getInstance();
		onbackPressTimeNow.setTime(new Date());
		// Differences are taken field by field; e.g. a warning at 10:15:20 and a press at 10:15:40
		// give 0, 0, 20 and exit, while a press at 10:16:05 gives minute 1 and only warns again.
		int hours = onbackPressTimeNow.get(Calendar.HOUR) - onbackPressTimePre.get(Calendar.HOUR);
		int minute = onbackPressTimeNow.get(Calendar.MINUTE) - onbackPressTimePre.get(Calendar.MINUTE);
		int seconds = onbackPressTimeNow.get(Calendar.SECOND) - onbackPressTimePre.get(Calendar.SECOND);
		if( hours == 0 && minute == 0 && seconds < 30)
		{
			super.onBackPressed();
		}
		else
		{
			// Each warning press restarts the 30-second window from now.
			onbackPressTimePre = onbackPressTimeNow;
			Toast.makeText(this, "请再次点击退出", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceS) {
		super.onCreate(savedInstanceS);
		setContentView(R.layout.main_tabhost_activity);
		ViewUtils.inject(this);
		
		inflater=LayoutInflater.from(this);
		
		myApplication=(MyApplication) getApplication();
		
		mUserInfo=GetUserInfo.getInstance(this).getUserInfo();
		AdressBookServiceImpl.creatAdressBookService(getApplication(),mUserInfo);
		
		// The previous press is set an hour back, so the first back press only warns.
		onbackPressTimePre = Calendar.getInstance();
		onbackPressTimePre.add(Calendar.HOUR, -1);
		
		// The handler must exist before registGetServerVersionHandler passes it to the
		// application.
		initHandler();

		// With a known server version the check runs now; otherwise the handler is registered and
		// its message 0 runs the check later.
		if (myApplication.getServerVersion() == null)
		{
			registGetServerVersionHandler();
		}else {
			checkVersion();
		}
		
		// savedInstanceS is null only on a fresh start, so recreating the activity, e.g. after
		// rotation, does not show the password dialog again.
		if (savedInstanceS == null)
		{
			checkHasChangePassword();
		}
		
		initView();
	}
	
	private void checkHasChangePassword()
	{
		// State "0" marks a default password, as the dialog text says.
		if (mUserInfo.getUserState().equalsIgnoreCase("0"))
		{
			showChangePwdDialog();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showChangePwdDialog()
	{
		// Both buttons dismiss the dialog; only OK opens AlterPassWordActivity, started before the
		// dismiss.
		final Dialog lDialog=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView title=(TextView) lDialog.findViewById(R.id.dialog_title);
		title.setText("温馨提示");
		TextView message=(TextView) lDialog.findViewById(R.id.dialog_message);
		message.setText("您的密码为默认密码，请修改密码");
		Button ok=(Button) lDialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTabHostActivity.this,AlterPassWordActivity.class));
				lDialog.dismiss();
			}
		});
		
		Button cancel=(Button) lDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		
		lDialog.show();
	}
	
	private void initView()
	{
		// setup must precede addTab; tab fragments are placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i=0;i<fragmentArray.length;i++) {
			TabHost.TabSpec tabSpec=mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}
	
	private View getTabItemView(int index)
	{
		View view;
		view=inflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView=(ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageviewArray[index]);
		TextView textView=(TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	
	
	private void initHandler()
	{
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread; only
		// what 0, server version fetched, acts and other codes are ignored.
		mGetServerVersionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0://获取服务器版本信息成功
					checkVersion();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void registGetServerVersionHandler()
	{
		myApplication.registerServerVersionHandler(mGetServerVersionHandler);
	}
	
	/**
	 * The factory builds a controller for this activity, which is handed the application's local
	 * and server versions.
	 */
	private void checkVersion()
	{
		VersionCtrollerFactory.VerSionController controller = VersionCtrollerFactory.createVersionControllerFromFactory(this);
		controller.checkVersion(myApplication.getLocalVersion(), myApplication.getServerVersion());
	}
	
}
