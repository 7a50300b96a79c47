/*
 * Shows one news item received through the intent extra "newsinfo": a header with details fetched
 * from the server, a paged list of comments, and a box for posting a new comment. Every network
 * call runs on its own thread. Each thread reports back through a Handler, so views are changed
 * only on the main thread. mHandler takes what 1 for the header and what 2 for a page of comments.
 * addReviewHandler takes what 0 when a post succeeds and what 1 when it fails. init needs newsInfo
 * and userInfo to be set first, because it builds the newsReview template whose news id drives the
 * detail fetch and each new comment.
 */
package com.jg.zz.information.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.information.adapter.CommentAdapter;
import com.jg.zz.information.inter_and_impl.InformationServiceIntf;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;
import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InforDetailActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Supplies the user id and the session id (getSId) passed to every server call.
	 */
	private UserInfo userInfo; // 用户信息
	private NewsInfo newsInfo; // 当前的新闻

	private ImageLoader imageLoader;

	private XListView mListView; // 评论显示
	private CommentAdapter commentAdapter;
	private InformationServiceIntf informationService;

	private KeyboardHelper keyboardHelper;

	private List<NewsInfo> allNewsInfo;
	private List<NewsInfo> showNewsInfo;

	private List<NewsReview> allNewsReview;
	private List<NewsReview> showNewsReview;
	private NewsReview newsReview;

	/**
	 * Page number sent to the server: it starts at 1, onRefresh sets it back to 1 and onLoadMore
	 * adds one.
	 */
	private int page = 1;
	/** 是否初次加载或刷新加载 */
	private boolean isreflush = false;
	/**
	 * True until the first comment page is handled, so that page fills the adapter made in
	 * initAdapter instead of a replacement.
	 */
	private boolean isfist = true;

	private EditText commentContentEdit; // 评论输入框
	private Button mycommentBtn; // 我要评论按钮
	private Button submitCommentBtn; // 提交评论按钮
	private LinearLayout commentNewsinfoLayout;
	/**
	 * True means the input layout is hidden and the comment button is shown;
	 * hiddenOrshowCommentBtn flips it on every call.
	 */
	private boolean hiddenCommentBtn = true;

	/** 头视图的组件 */
	private TextView tvTitle;
	private TextView tvTime;
	private ImageView ivImage;

	private View contentView;
	/** 头视图 */
	private View headView;
	private int addReviewSuccTime = 0;

	private ImageButton ivBackMessage;

	private ProgressBar bar;
	private TextView textView;

	public static final int onePageItemNum = 10; // 每页10条

	/**
	 * Created during construction without a Looper argument, so it handles messages on the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				updateHeadView();
				break;
			}
			// 更新评论的listview
			case 2: {
				// On a refresh after the first load, a fresh empty adapter is set, so the reloaded
				// page replaces the rows already shown instead of being added below them.
				if (!isfist) {
					if (isreflush) {
						commentAdapter = new CommentAdapter(InforDetailActivity.this, new ArrayList<NewsReview>());
						mListView.setAdapter(commentAdapter);
					}
				}
				isfist = false;
				// The page comes in the message, so overlapping fetches each add their own page.
				allNewsReview.addAll((List<NewsReview>) msg.obj);
				commentAdapter.updateList((List<NewsReview>) msg.obj);
				commentAdapter.notifyDataSetChanged();
				onLoad();
				break;
			}
			}
			// Runs for either message, so the first reply to arrive, whether header or comments,
			// hides the loading views.
			bar.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenCommentBtn = true;
		contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_messagedetial_item, null);
		setContentView(contentView);

		imageLoader = ImageLoader.getInstance();

		ivBackMessage = (ImageButton) findViewById(R.id.ib_zixundetialback);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		textView = (TextView) findViewById(R.id.tx);

		commentNewsinfoLayout = (LinearLayout) findViewById(R.id.submit_comment_layout);
		mycommentBtn = (Button) findViewById(R.id.comment_newsinfo_btn);
		submitCommentBtn = (Button) findViewById(R.id.submit_comment);
		commentContentEdit = (EditText) findViewById(R.id.comment_content);
		keyboardHelper = new KeyboardHelper(this);

		// The key must match the one InformationActivity uses with putExtra.
		newsInfo = (NewsInfo) getIntent().getSerializableExtra("newsinfo");

		// With no news item nothing can be loaded, so the activity shows a toast and leaves before
		// any view wiring or background thread starts.
		if (null == newsInfo) {
			newsInfoNull();
			onBackPressed();
			return;
		}

		mListView = (XListView) findViewById(R.id.lv_messagedetil);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// Inflated now but added to the list only when the detail reply arrives, in
		// updateHeadView.
		headView = getLayoutInflater().inflate(R.layout.listview_headview,null);

		userInfo = GetUserInfo.getInstance(this).getUserInfo();

		// The views are looked up above before this point, because init and initListeners use
		// them.
		init();
		initListeners();
		initHandler();
	}

	/**
	 * Maps the outcome of a post to the success or failure toast; the text travels in the Bundle
	 * under "result".
	 */
	private void initHandler() {
		addReviewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					addNewsReviewSucc(msg.getData().getString("result"));
					break;
				case 1:
					addNewsReviewFail(msg.getData().getString("result"));
					break;
				}
			}
		};
	}

	private Handler addReviewHandler;

	/**
	 * 监听触摸事件
	 */
	private void initListeners() {
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch hides the keyboard and collapses the input back to the button.
				// Returning false lets the touch still reach the view, so scrolling works.
				keyboardHelper.hiddenKeyboard(commentContentEdit);
				mycommentBtn.setVisibility(View.VISIBLE);
				commentNewsinfoLayout.setVisibility(View.GONE);
				return false;
			}
		});

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardHelper.hiddenKeyboard(commentContentEdit);
				mycommentBtn.setVisibility(View.VISIBLE);
				commentNewsinfoLayout.setVisibility(View.GONE);
				return false;
			}
		});

		submitCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reviewContent = commentContentEdit.getText().toString();
				// Empty input only shows a toast; no request is sent.
				if (TextUtils.isEmpty(reviewContent)) {
					Toast.makeText(InforDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					addNewsReview(reviewContent);
				}
			}
		});
		mycommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenOrshowCommentBtn();
			}
		});

		// 返回按钮
		ivBackMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Adds the review just posted (newsReview) to the adapter without reloading from the server,
	 * then toggles the input back to the button. On success result is "", so the toast shows only
	 * the fixed text.
	 */
	public void addNewsReviewSucc(String result) {
		Toast.makeText(InforDetailActivity.this, "评论成功" + result, Toast.LENGTH_SHORT).show();
		addReviewSuccTime++;
		commentAdapter.updateReview(newsReview);
		commentAdapter.notifyDataSetChanged();

		hiddenOrshowCommentBtn();
	}

	/**
	 * result is the server reply, or "" when the reply contained "error", or a connection message
	 * when the reply was empty.
	 */
	public void addNewsReviewFail(String result) {
		Toast.makeText(InforDetailActivity.this, "评论失败" + result, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求後臺添加新的評論
	 * 
	 * @param reviewContent
	 */
	public void addNewsReview(String reviewContent) {
		// Each submission is its own review, with the news and user ids of the one built in init.
		NewsReview review = new NewsReview();
		review.setNewsId(newsReview.getNewsId());
		review.setUserId(newsReview.getUserId());
		newsReview = review;
		newsReview.setCommentText(reviewContent);
		// 请求後臺添加

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking call, made on this worker thread and never on the main thread.
				String result = informationService.AppAddNewReiview(newsReview, userInfo.getSId());
				Message msg = new Message();
				Bundle data = new Bundle();
				// Example replies: "Success" lowercases to contain "success", giving what 0 and an
				// empty result. "ERROR 500" gives what 1 and an empty result. "denied" gives what
				// 1 with "denied" shown in the toast. A null or empty reply gives what 1 with the
				// connection message.
				if(!TextUtils.isEmpty(result)){
					if(result.toLowerCase().contains("success")){
						result="";
						msg.what = 0;
					}else{
						msg.what = 1;
						if(result.toLowerCase().contains("error")){
							result="";
						}
					}
				}else{
					result="连接服务器出错";
					msg.what = 1;
				}
				data.putString("result", result);
				msg.setData(data);
				addReviewHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Alternates between showing the input layout and showing the comment button; the flag is
	 * flipped after each switch.
	 */
	public void hiddenOrshowCommentBtn() {
		if (hiddenCommentBtn) {
			mycommentBtn.setVisibility(View.GONE);
			commentNewsinfoLayout.setVisibility(View.VISIBLE);
		} else {
			commentNewsinfoLayout.setVisibility(View.GONE);
			mycommentBtn.setVisibility(View.VISIBLE);
		}
		hiddenCommentBtn = !hiddenCommentBtn;
	}

	/**
	 * Runs on the main thread for message 1. Each call adds the header once more to the list. An
	 * empty or null create time leaves the time view as the layout set it.
	 */
	private void updateHeadView() {
		tvTitle = (TextView) headView.findViewById(R.id.tv_head_title);
		tvTitle.setText(newsInfo.getTitle());
		tvTime = (TextView) headView.findViewById(R.id.tv_time);
		if (null != newsInfo.getCreateTime()
				&& !newsInfo.getCreateTime().equalsIgnoreCase("")) {
			tvTime.setText(newsInfo.getCreateTime());
		}
		TextView tvMessageNumber = (TextView) headView
				.findViewById(R.id.tv_messagenumber);
		tvMessageNumber.setText(String.valueOf(newsInfo.getReviewCount()));
		TextView messDetil = (TextView) headView
				.findViewById(R.id.tv_detialmessage);
		messDetil.setText(newsInfo.getShort());

		ivImage = (ImageView) headView.findViewById(R.id.iv_showpicture);

		if (!TextUtils.isEmpty(newsInfo.getPictureUrl())) {
			imageLoader.displayImage(newsInfo.getPictureUrl(), ivImage);
		}

		// The null data and false flag make the header not selectable as a list item.
		mListView.addHeaderView(headView, null, false);
	}

	private void getNewsDetial() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Replaces newsInfo with the server copy, looked up by the id stored in
				// newsReview; a null reply keeps the item passed in and posts nothing, so no
				// header is added.
				NewsInfo serverNewsInfo = informationService.getOneNews(userInfo.getUserId(),
						userInfo.getSId(), newsReview.getNewsId());
				if (serverNewsInfo != null) {
					newsInfo = serverNewsInfo;
					Message message = Message.obtain(mHandler, 1, newsInfo);
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 从服务器获得评论
	 * 
	 * @param newPage
	 */
	private void getNewReviewFromServer(int newPage) {
		// Final copy of the page, so the Runnable can read it.
		final int tampage = newPage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NewsReview> newsReviewsPage = informationService
						.getNewsReviews(userInfo.getUserId(),
								userInfo.getSId(),
								String.valueOf(newsInfo.getId()),
								String.valueOf(tampage));

				if (newsReviewsPage != null) {
					// The message carries only this page; the handler adds it to allNewsReview,
					// which keeps every page loaded. A null reply posts nothing, so the loading
					// views stay as they are.
					Message message = Message.obtain(mHandler, 2,
							newsReviewsPage);
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * The adapter starts on the empty showNewsReview list, and reply pages are passed to it later.
	 */
	private void initAdapter() {
		commentAdapter = new CommentAdapter(this, showNewsReview);
		mListView.setAdapter(commentAdapter);
	}

	private void init() {

		// Template holding the news id and user id: getNewsDetial reads its news id, and
		// addNewsReview copies both ids into each new review.
		newsReview = new NewsReview();
		newsReview.setNewsId(String.valueOf(newsInfo.getId()));
		newsReview.setUserId(userInfo.getUserId());

		allNewsReview = new ArrayList<NewsReview>();
		informationService = NewsInfoServiceImpl.getServiceInstance();
		showNewsReview = new ArrayList<NewsReview>();
		showNewsInfo = new ArrayList<NewsInfo>();
		// Both fetches run at the same time, so the header and the first page may arrive in either
		// order.
		getNewsDetial();
		getNewReviewFromServer(page);
		// Runs after the threads start, but their messages are handled on the main thread only
		// after onCreate returns, so the adapter is set before any reply is processed.
		initAdapter();
	}

	/**
	 * 如果没有新闻则显示提示
	 */
	private void newsInfoNull() {
		Toast.makeText(InforDetailActivity.this, "无内容，请重新选择", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 停止刷新或更多视图
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh label shows the local time as year-month-day hours:minutes:seconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = df.format(new Date(System.currentTimeMillis()));
		mListView.setRefreshTime(format);
	}

	@Override
	public void onRefresh() {
		// The flag stays true until onLoadMore clears it. It makes the handler replace the adapter
		// only when a refresh happens after the first load.
		isreflush = true;
		page = 1;
		getNewReviewFromServer(page);
	}

	@Override
	public void onLoadMore() {
		isreflush = false;
		// The page goes up before the reply comes back. For example, from page 1 a pull requests
		// page 2, and it stays 2 even if that fetch returns null.
		page++;
		getNewReviewFromServer(page);
		commentAdapter.notifyDataSetChanged();
	}
}
