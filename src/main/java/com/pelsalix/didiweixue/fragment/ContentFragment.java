/*
 * Home screen of the app. A user without a stored user name is sent to the login screen; otherwise
 * it loads the carousel pictures for the user's enterprise and the company name for the title, and
 * each of six tiles opens a feature screen. The two loads run off the main thread and report to
 * mHandler, where dialogState counts their completions so the loading dialog closes only after
 * both. The company info comes from the app's runtime model and is fetched from the server, then
 * stored, only when that model is null. Carousel rolling stops in onPause and starts again in
 * onResume.
 */
package com.pelsalix.didiweixue.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterPriseManagerIntf;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.MicroInteraction.MicroInterationActivity;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.FocusPicActivity;
import com.pelsalix.didiweixue.activity.KnowledgeQuesActivity;
import com.pelsalix.didiweixue.activity.LoginActivity;
import com.pelsalix.didiweixue.activity.MainActivity;
import com.pelsalix.didiweixue.activity.OnlineTestActivity;
import com.pelsalix.didiweixue.activity.QuestionNaireActivity;
import com.pelsalix.didiweixue.activity.ReportActivity;
import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.UIUtils;
import com.pelsalix.didiweixue.widget.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak", "NewApi", "InlinedApi" })
public class ContentFragment extends Fragment implements View.OnClickListener {
	private ShelfCityService service;
	// Carousel pictures written by the loader thread and read by message 0 and by the carousel
	// click callback.
	protected List<Pictrue> pictrues;
	private Context mContext;
	private UserInfo mUserInfo;
	private ViewGroup mDosLin;
	private ImageView imageView;
	// One dot view per picture, handed to the pager along with the selected and unselected
	// backgrounds.
	private ArrayList<View> dots;
	private AutoScrollViewPager autoViewPager;
	private ViewGroup mViewPager;

	// 企业信息相关的内容
	private TextView titleTextView;
	private EnterPriseManagerIntf enterPriseManager;
	// Counts the two startup loads, pictures (message 0) and company info (message 1, or 2 when
	// it failed). Each completion adds 1, and the loading dialog closes at 0, for example -2 → -1 → 0.
	private int dialogState = -2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// User info read once here. Its enterprise id is copied onto a company model fetched from
		// the server.
		mUserInfo = GetUserInfo.getInstance(mContext).getUserInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mainnew, null);
		titleTextView= (TextView) view.findViewById(R.id.title);
		
		LinearLayout lin01 = (LinearLayout) view
				.findViewById(R.id.fragment_content_lin01);
		lin01.setOnClickListener(this);

		LinearLayout lin02 = (LinearLayout) view
				.findViewById(R.id.fragment_content_lin02);
		lin02.setOnClickListener(this);

		LinearLayout lin03 = (LinearLayout) view
				.findViewById(R.id.fragment_content_lin03);
		lin03.setOnClickListener(this);

		ImageView lin04 = (ImageView) view
				.findViewById(R.id.activity_mainnew_look);
		lin04.setOnClickListener(this);

		LinearLayout lin05 = (LinearLayout) view
				.findViewById(R.id.fragment_content_lin05);
		lin05.setOnClickListener(this);

		LinearLayout lin06 = (LinearLayout) view
				.findViewById(R.id.fragment_content_lin06);
		lin06.setOnClickListener(this);
		
		mViewPager = (LinearLayout) view
				.findViewById(R.id.activity_mainnew_viewpager);
		mDosLin = (ViewGroup) view.findViewById(R.id.activity_mainnew_docs_lin);

		service = new ShelfCityService();
		GetUserInfo.getInstance(getActivity()).setFirstEntry(false);
		// Without a stored user name, the login screen opens and the host activity finishes, so
		// neither load starts.
		if (TextUtils.isEmpty(GetUserInfo.getInstance(getActivity())
				.getUserName())) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
		} else {
			// Loads start only on a fresh creation. After a state restore, the carousel and title
			// are not loaded here.
			if (savedInstanceState == null) {
				getPictrues();
				// Setting this after getPictrues works because message 0 is handled on the main
				// thread, so it can't run before onCreateView returns.
				dialogState = -2;
				getEnterpriseMsg();
			}

		}

		return view;
	}

	private void getPictrues() {
		// The dialog opened here is closed by mHandler once dialogState reaches 0.
		UIUtils.showLoadingDialog(getActivity(), "努力加载中", null, false);
		new Thread() {

			@Override
			public void run() {

				pictrues = service.getPopularPictrue(GetUserInfo.getInstance(
						getActivity()).getEnterpriseid());
				mHandler.sendEmptyMessage(0);
			}

		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 第一次訪問網絡後
				// A null, empty or error result shows no carousel but still counts as a finished
				// load.
				if (pictrues != null) {
					if (pictrues.size() > 0) {
						if (!TextUtils.isEmpty(pictrues.get(0).getError())) {
							UIUtils.showToast(getActivity(), pictrues.get(0)
									.getError(), 1500);
						} else {
							showShuff();
						}
					}
				}
				dialogState++;
				break;
			// Message 1 means the runtime model holds the company info, so the title can be set
			// from it.
			case 1:
				dialogState++;
				setTitle();
				break;
			case 2: // 企业信息获取失败，没有标题可设
				dialogState++;
				break;
			}
			// Example: pictures finish (-2 to -1), then company info finishes (-1 to 0) and the
			// dialog closes. Either order gives the same result.
			if (dialogState == 0) {
				UIUtils.closeLoadingDianlog();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each tile or image id opens one screen. The schedule tile goes to MainActivity with
		// index "0".
		switch (v.getId()) {
		case R.id.fragment_content_lin01: // 课程表
			startActivity(new Intent(getActivity(), MainActivity.class).putExtra("index", "0"));
			break;
		case R.id.fragment_content_lin02: // 知识考试
			startActivity(new Intent(getActivity(), OnlineTestActivity.class));
			break;
		case R.id.fragment_content_lin03: // 知识竞猜
			startActivity(new Intent(getActivity(), KnowledgeQuesActivity.class));
			break;
		case R.id.activity_mainnew_look: // 问卷调查
			startActivity(new Intent(getActivity(), QuestionNaireActivity.class));
			break;
		case R.id.fragment_content_lin05: // 情况通报
			startActivity(new Intent(getActivity(), ReportActivity.class));
			break;
		case R.id.fragment_content_lin06: // 微互动
			startActivity(new Intent(getActivity(), MicroInterationActivity.class));
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void showShuff() {
		List<String> pics = new ArrayList<String>();
		if (pics != null && pics.size() > 0)
			pics.clear();
		// For a result with 3 pictures, this builds 3 URLs and 3 dots, the first drawn with the
		// selected background.
		for (int i = 0; i < pictrues.size(); i++) {
			pics.add(pictrues.get(i).getPictureUrl());
		}
		int size = pics.size();
		LinearLayout.LayoutParams docParams = new LinearLayout.LayoutParams(20,
				20);// 每个dot的宽高都设置为20像素
		docParams.setMargins(5, 0, 5, 0);// 每个dot左右各留5像素
		dots = new ArrayList<View>();
		mDosLin.removeAllViews();
		// The message can arrive after the fragment has left its activity, when getActivity() is
		// null. In that case nothing is built.
		if (getActivity() != null) {
			for (int i = 0; i < size; i++) {
				imageView = new ImageView(getActivity());
				imageView.setLayoutParams(docParams);
				if (i == 0)
					imageView.setBackgroundResource(R.drawable.bg_carousel_02);
				else
					imageView.setBackgroundResource(R.drawable.bg_carousel);
				dots.add(imageView);
				mDosLin.addView(imageView);
			}
			// A page click opens FocusPicActivity with the Pictrue at the clicked position.
			autoViewPager = new AutoScrollViewPager(getActivity(), dots,
					R.drawable.bg_carousel_02, R.drawable.bg_carousel,
					new AutoScrollViewPager.OnPagerClickCallback() {

						@Override
						public void onPagerClick(int position) {
							if (pictrues != null && pictrues.size() > 0)
								startActivity(new Intent(getActivity(),
										FocusPicActivity.class).putExtra("pic",
										pictrues.get(position)));
						}
					});
			autoViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			autoViewPager.setUriList(pics);
			autoViewPager.startRoll();
			// Clearing the container first keeps a single pager when the carousel is rebuilt.
			mViewPager.removeAllViews();
			mViewPager.addView(autoViewPager);
		}
	}

	@Override
	public void onPause() {
		// Both lifecycle hooks do nothing until a carousel has been built.
		if (autoViewPager != null)
			autoViewPager.stopRoll();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (autoViewPager != null)
			autoViewPager.startRoll();
		super.onResume();
	}

	// 企业信息相关
	private void getEnterpriseMsg() {
		// 先从app中读取企业信息，没有时再从服务器上获取
		enterPriseManager = new EnterPriseManager(mContext);
		// A model already held in the app skips the server and posts message 1 at once.
		EnterpriseModel enterpriseModel = enterPriseManager
				.getAppRuntimeEnterpriseModel(); // 从app中获取企业信息
		if (enterpriseModel == null) {
			updateEnterpriseMsg();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 从服务器上获取最新企业信息
	 */
	private void updateEnterpriseMsg() {
		// Built on the main thread from onCreateView, so its handleMessage runs there and can
		// touch the title view.
		final Handler updateEnterpriseMsgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 sets the title and counts the load as done; the title is also set
				// directly right after.
				mHandler.sendEmptyMessage(1);
				setTitle();
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The server call runs on this worker thread, and its outcome goes back through
				// one of the two handlers.
				EnterpriseModel enterpriseModel = enterPriseManager
						// 从服务器获取企业信息
						.getEnterPriseModelFromServer();
				// Only a non-null server model is stored and reported back; a failure still counts
				// toward closing the dialog.
				if (enterpriseModel != null) {
					enterpriseModel.setEnterpriseId(mUserInfo.getEnterpriseid());
					enterPriseManager // 把最新的企业信息保存到app中
							.setAppRuntimeEnterpriseModel(enterpriseModel);
					enterPriseManager // 把最新的企业信息保存到sqlite中
							.saveEnterPriseModelToSqlite(enterpriseModel);
					updateEnterpriseMsgHandler.sendMessage(new Message());
				} else {
					mHandler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	private void setTitle() {
		// Reads the runtime model. Callers reach this only after the model was found at startup or
		// stored by the server fetch.
		titleTextView.setText(enterPriseManager.getAppRuntimeEnterpriseModel().getCompanyName());
	}
}
