/*
 * Shows a product's detail screen. onCreate reads the product id, counts and a serial flag from
 * the launching intent, then starts a background thread that fetches the product through
 * ShelfCityService. The thread posts message 0 to a main-thread Handler, which fills the header
 * views and opens the first tab. Four tabs share one container; switching detaches every tagged
 * fragment and then attaches or adds the chosen one. The add button opens the share or comment
 * composer depending on isShared. A user without a login is sent to LoginActivity first, and
 * onActivityResult carries on with the chosen action once login succeeds.
 */
package com.pelsalix.didiweixue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.fragment.AuthorIntroFragment;
import com.pelsalix.didiweixue.fragment.BookCityFragment;
import com.pelsalix.didiweixue.fragment.BookShareFragment;
import com.pelsalix.didiweixue.fragment.CommentFragment;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.service.ShelfCityService;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;
import com.pelsalix.didiweixue.utils.UIUtils;

public class BookCityDetailActivity extends FragmentActivity implements View.OnClickListener {
    private Button mAuthorIntroBtn;
    private Button mBookCityBtn;
    private Button mCommentBtn;
    private ImageView mImageView5;
    private ImageView mImageView4;
    private ImageView mImageView3;
    private ImageView mImageView2;
    private ImageView mImageView1;
    private TextView mBookIntro;
    private TextView mBookAnthor;
    private TextView mBookName;
    protected String progress;
    private FragmentManager mFManager;
    private FragmentTransaction mFTransction;
    private BookCityFragment mCityFragment;
    private AuthorIntroFragment mAuthorFragment;
    private CommentFragment mCommentFragment;
    private ImageButton mAddBtn;
    private TextView mTitle;
    private ShelfCityService service;
    private LinearLayout mContentll;
    private TextView mBookStatus;
    private ImageLoader mLoad;
    private Handler mHandler;
    private Book mBookDetail;
    private DisplayImageOptions mOption;
    private ImageView mBookImage;
    private View mProgressBar;
    private String id;
    private ImageView mBack;
    private Button mShareBtn;
    private BookShareFragment mSharedFragment;
    /**
     * Review count from the launching intent; it is copied into the fetched book and passed to the
     * comment tab.
     */
    private String count;
    private String clickCount;
    /**
     * Serial flag from the intent, 0 when the extra is absent; it is copied into the fetched book
     * before the first tab is built.
     */
    private int isSerialize=0;
    /**
     * True from onPause until the next onResume; while true, a fetch result is not applied to the
     * views but kept for onResume (hasPendingResult).
     */
    private boolean isPaused=false;
    private boolean hasPendingResult=false;
    /**
     * Set to true by the share tab (3) and to false by the comment tab (2); it picks what the add
     * button and a successful login open.
     */
    private boolean isShared=false;
	/**
	 * Stays -1 until a tab has been shown, then holds the shown tab index 0 to 3; onClick uses -1
	 * to block everything but the back arrow.
	 */
	private int currentIndex=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookcitydetail);
        // The order matters: the handler must exist before the fetch thread posts to it, and
        // initView must set id and service before getProductDetail uses them.
        initHandle();
        initView();
        getProductDetail();
    }

    private void getProductDetail() {
    	new Thread(){
        	public void run(){
        		// Runs off the main thread and writes mBookDetail; the handler reads it only after
        		// message 0 arrives, and a null result leads to the failure panel.
        		mBookDetail=service.getProductDetail(id, GetUserInfo.getInstance(BookCityDetailActivity.this).getUId(),
        				GetUserInfo.getInstance(BookCityDetailActivity.this).getSId());
        		mHandler.sendEmptyMessage(0);
        	}
        }.start();
	}

    @SuppressLint("HandlerLeak")
	private void initHandle() {
    	mHandler=new Handler(){
    		public void handleMessage(Message msg) {
    			switch(msg.what){
    			// Shows the first tab and the header from whatever mBookDetail holds, without
    			// copying in the intent values that case 0 copies.
    			case 1:
    				replaceFragment(0);
    				showDetail();
    				mProgressBar.setVisibility(View.GONE);
    				break;
    			case 0:
    				// A result that arrives while paused is applied when the screen resumes.
    				hasPendingResult=isPaused;
    				if(!isPaused){
    					// There are three outcomes: no book (failure panel with retry), a book
    					// carrying an error text (toast only), or a usable book (header and first
    					// tab). In the error case no tab is shown, so currentIndex stays -1 and
    					// only back works.
    					if(mBookDetail!=null){
    						if(!TextUtils.isEmpty(mBookDetail.getError())){
    							UIUtils.showToast(BookCityDetailActivity.this, mBookDetail.getError(), 1500);
    						}else{
    							// This must run before replaceFragment(0), because the first tab
    							// receives mBookDetail serialized into its arguments at creation.
    							mBookDetail.setReviewCount(count);
    							mBookDetail.setClickCount(clickCount);
    							mBookDetail.setIsSerialize(isSerialize);
    							replaceFragment(0);
    							showDetail();
    						}
    						mProgressBar.setVisibility(View.GONE);
    					}else{
    						// Inside the progress view, swaps the loading panel for the failure
    						// panel and wires its retry button.
    						mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.GONE);
    						mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.VISIBLE);
    						((TextView)mProgressBar.findViewById(R.id.msg_get_fail_reason)).setText("相关详情暂无");
    						msgGetFailListener();
    					}
    				}
    				break;
    			}
    		};
    	};
	}
    @Override
   	protected void onPause(){
    	isPaused=true;
    	super.onPause();
   	}
    @Override
   	protected void onResume(){
    	isPaused=false;
    	super.onResume();
    	if(hasPendingResult){
    		// Message 0 goes through the same branch again; isPaused is now false, so the result
    		// is applied and hasPendingResult is cleared.
    		mHandler.sendEmptyMessage(0);
    	}
   	}
    private void msgGetFailListener(){
    	// Retry brings back the loading panel and repeats the whole fetch. This listener is set
    	// again after each failure, replacing the previous one.
    	mProgressBar.findViewById(R.id.msg_get_fail_afresh_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.findViewById(R.id.msg_loding_lin).setVisibility(View.VISIBLE);
				mProgressBar.findViewById(R.id.msg_get_fail_lin).setVisibility(View.GONE);
				getProductDetail();
			}
		});
    	
    }
	protected void showDetail() {
		String url=mBookDetail.getPictureUrl();
		if(!TextUtils.isEmpty(url)){
			mLoad.displayImage(url, mBookImage, mOption);
		}
		mTitle.setText("在线课程");
		mBookName.setText(mBookDetail.getProductName());
		mBookAnthor.setText(mBookDetail.getAuthor());
		mBookIntro.setText("简介: "+mBookDetail.getProductShortContent());
		// For a score of "1" to "5", the first that many stars get bg_star_01; for example, "3"
		// fills stars 1 to 3. Any other value leaves every star as laid out, and stars are never
		// switched back.
		String score=mBookDetail.getScore();
		if(score.equals("1")){
			mImageView1.setImageResource(R.drawable.bg_star_01);
		}else if(score.equals("2")){
			mImageView1.setImageResource(R.drawable.bg_star_01);
			mImageView2.setImageResource(R.drawable.bg_star_01);
		}else if(score.equals("3")){
			mImageView1.setImageResource(R.drawable.bg_star_01);
			mImageView2.setImageResource(R.drawable.bg_star_01);
			mImageView3.setImageResource(R.drawable.bg_star_01);
		}else if(score.equals("4")){
			mImageView1.setImageResource(R.drawable.bg_star_01);
			mImageView2.setImageResource(R.drawable.bg_star_01);
			mImageView3.setImageResource(R.drawable.bg_star_01);
			mImageView4.setImageResource(R.drawable.bg_star_01);
		}else if(score.equals("5")){
			mImageView1.setImageResource(R.drawable.bg_star_01);
			mImageView2.setImageResource(R.drawable.bg_star_01);
			mImageView3.setImageResource(R.drawable.bg_star_01);
			mImageView4.setImageResource(R.drawable.bg_star_01);
			mImageView5.setImageResource(R.drawable.bg_star_01);
		}
		   
	}
	private void initView() {
		// The id picks the product to fetch and is also handed to the comment and share tabs.
		id=getIntent().getStringExtra("id");
        count=getIntent().getStringExtra("ReviewCount");
        clickCount=getIntent().getStringExtra("ClickCount");
        isSerialize=getIntent().getIntExtra("isSerialize", 0);
        mBack=(ImageView)findViewById(R.id.activity_book_detail_back);
		mBookImage=(ImageView)findViewById(R.id.activity_book_detail_img);
		mBookName=(TextView)findViewById(R.id.activity_book_detail_bookname);
		mBookAnthor=(TextView)findViewById(R.id.activity_bookdetail_bookauthor);
		mBookIntro=(TextView)findViewById(R.id.activity_shelf_detail_content);
		mImageView1=(ImageView)findViewById(R.id.activity_bookdetail_imageView1);
		mImageView2=(ImageView)findViewById(R.id.activity_bookdetail_imageView2);
		mImageView3=(ImageView)findViewById(R.id.activity_bookdetail_imageView3);
		mImageView4=(ImageView)findViewById(R.id.activity_bookdetail_imageView4);
		mImageView5=(ImageView)findViewById(R.id.activity_bookdetail_imageView5);
		mBookCityBtn=(Button)findViewById(R.id.activity_bookdetail_book_btn);
		mAuthorIntroBtn=(Button)findViewById(R.id.activity_bookdetail_intro_btn);
		mCommentBtn=(Button)findViewById(R.id.activity_bookdetail_commen_btn);
		mShareBtn=(Button)findViewById(R.id.activity_bookdetail_share_btn);
		mContentll=(LinearLayout)findViewById(R.id.activity_book_detail_Content_ll);
		
		mProgressBar=findViewById(R.id.activity_shelf_progressbar);
		mAddBtn=(ImageButton)findViewById(R.id.share_img_comment);
		mBookStatus=(TextView)findViewById(R.id.book_status);
		mTitle=(TextView)findViewById(R.id.acivity_bookdetail_title);
		mLoad=MyApplication.getInstance().getImageLoader();
		mOption=ImageLoderUtil.getImageOptions();
		mFManager=getSupportFragmentManager();
		mAddBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBookCityBtn.setOnClickListener(this);
		// Preselects the book tab to match tab 0, which the handler shows once the fetch succeeds.
		mBookCityBtn.setSelected(true);
		mAuthorIntroBtn.setOnClickListener(this);
		mCommentBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		// Tapping the content row opens BookCityContentActivity with the fetched book.
		mContentll.setOnClickListener(this);
		service=new ShelfCityService();
	}

	/**
	 * Shows tab position (0 book, 1 author intro, 2 comments, 3 share) in the shared container by
	 * detaching all four fragments found by tag and attaching or adding the chosen one in one
	 * transaction.
	 */
	private void replaceFragment(int position) {
		currentIndex=position;
		// Every existing tab is detached first, so after commit only the chosen fragment is
		// attached.
		mFTransction=mFManager.beginTransaction();
		mCityFragment=(BookCityFragment) mFManager.findFragmentByTag("mCityFragment");
		if(mCityFragment!=null){
			mFTransction.detach(mCityFragment);
		}
		mAuthorFragment=(AuthorIntroFragment) mFManager.findFragmentByTag("mAuthorFragment");
		if(mAuthorFragment!=null){
			mFTransction.detach(mAuthorFragment);
		}
		mCommentFragment=(CommentFragment) mFManager.findFragmentByTag("mCommentFragment");
		if(mCommentFragment!=null){
			mFTransction.detach(mCommentFragment);
		}
		mSharedFragment=(BookShareFragment) mFManager.findFragmentByTag("mSharedFragment");
		if(mSharedFragment!=null){
			mFTransction.detach(mSharedFragment);
		}
		switch(position){
		case 0:
			// Each tab fragment is created only on first use. Its arguments come from mBookDetail
			// at that moment, and later visits attach the same instance with the same arguments.
			if(mCityFragment==null){
				mCityFragment=new BookCityFragment();
				Bundle bundle1=new Bundle();
				bundle1.putSerializable("book", mBookDetail);
				mCityFragment.setArguments(bundle1);
				mFTransction.add(R.id.activity_bookdetail_content, mCityFragment,"mCityFragment");
			}else{
				mFTransction.attach(mCityFragment);
			}
			// The add button is hidden on tabs 0 and 1 and shown on tabs 2 and 3.
			mAddBtn.setVisibility(View.GONE);
			break;
		case 1:
			if(mAuthorFragment==null){
				mAuthorFragment=new AuthorIntroFragment();
				Bundle bundle2=new Bundle();
				bundle2.putString("content", mBookDetail.getAuthorShortContent());
				mAuthorFragment.setArguments(bundle2);
				mFTransction.add(R.id.activity_bookdetail_content, mAuthorFragment,"mAuthorFragment");
			}else{
				mFTransction.attach(mAuthorFragment);
			}
			 mAddBtn.setVisibility(View.GONE);
			break;
		case 2:
			if(mCommentFragment==null){
				mCommentFragment=new CommentFragment();
				Bundle bundle3=new Bundle();
				bundle3.putString("id", id);
				bundle3.putString("ReviewCount", count);
				bundle3.putSerializable("book", mBookDetail);
				mCommentFragment.setArguments(bundle3);
				mFTransction.add(R.id.activity_bookdetail_content, mCommentFragment,"mCommentFragment");
			}else{
				mFTransction.attach(mCommentFragment);
			}
			// Returning to the comment tab resets isShared, so the add button goes back to opening
			// the comment composer.
			isShared=false;
			mAddBtn.setVisibility(View.VISIBLE);
			break;
		case 3:
			if(mSharedFragment==null){
				mSharedFragment=new BookShareFragment();
				Bundle bundle4=new Bundle();
				bundle4.putString("id", id);
				bundle4.putString("name", mBookDetail.getProductName());
				mSharedFragment.setArguments(bundle4);
				mFTransction.add(R.id.activity_bookdetail_content, mSharedFragment,"mSharedFragment");
			}else{
				mFTransction.attach(mSharedFragment);
			}
			 isShared=true;
			mAddBtn.setVisibility(View.VISIBLE);
			break;
		}
		mFTransction.commit();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the share composer, and success refreshes the share tab. Request 1 is
		// login, and success continues to whichever composer the add button was about to open.
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case 0:
				if(mSharedFragment!=null){
					mSharedFragment.refreshShare();
				}
				break;
			case 1:
				// This mirrors the logged-in branch of onClick, so after logging in the user lands
				// where the tap was headed.
				if(isShared){
					startActivityForResult(new Intent(this,ShareCommentActivity.class)
					.putExtra("productId", mBookDetail.getProductId()), 0);
				}else{
					startActivity(new Intent(this,BookCommentSendActivity.class).putExtra("book", mBookDetail));
				}
				break;
			}
		}
		 super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		// Until the detail is shown only the back arrow works, as the tabs and pages read it.
		if(currentIndex==-1 && v.getId()!=R.id.activity_book_detail_back){
			return;
		}
		switch(v.getId()){
		case R.id.activity_book_detail_back:
			finish();
			break;
		case R.id.share_img_comment:
			// A null user id counts as not logged in; login is started with request 1 so that
			// onActivityResult can continue afterwards.
			if(GetUserInfo.getInstance(this).getUId()==null){
				if(isShared){
					UIUtils.showToast(this, "您尚未登录，不能进行分享", 600);
					startActivityForResult(new Intent(this,LoginActivity.class), 1);
				}else{
					UIUtils.showToast(this, "您尚未登录，不能进行评论", 600);
					startActivityForResult(new Intent(this,LoginActivity.class), 1);
				}
			}else{
				if(isShared){
					// The share composer is started for result 0 so that the share tab can refresh
					// when it returns OK.
					startActivityForResult(new Intent(this,ShareCommentActivity.class)
					.putExtra("productId", mBookDetail.getProductId()), 0);
				}else{
					startActivity(new Intent(this,BookCommentSendActivity.class).putExtra("book", mBookDetail));
				}
			}
			break;
		case R.id.activity_book_detail_Content_ll:
			startActivity(new Intent(this,BookCityContentActivity.class).putExtra("book", mBookDetail));
			break;
		case R.id.activity_bookdetail_book_btn:
			// A tab button does nothing when its tab is already shown; otherwise it sets the
			// selected state of all four buttons so that only it stays selected.
			if(currentIndex!=0){
				mBookCityBtn.setSelected(true);
				mAuthorIntroBtn.setSelected(false);
				mCommentBtn.setSelected(false);
				mShareBtn.setSelected(false);
				replaceFragment(0);
			}
			break;
		case R.id.activity_bookdetail_intro_btn:
			if(currentIndex!=1){
				mBookCityBtn.setSelected(false);
				mAuthorIntroBtn.setSelected(true);
				mCommentBtn.setSelected(false);
				mShareBtn.setSelected(false);
				replaceFragment(1);
			}
			break;
		case R.id.activity_bookdetail_commen_btn:
			if(currentIndex!=2){
				mBookCityBtn.setSelected(false);
				mAuthorIntroBtn.setSelected(false);
				mCommentBtn.setSelected(true);
				mShareBtn.setSelected(false);
				replaceFragment(2);
			}
			break;
		case R.id.activity_bookdetail_share_btn:
			if(currentIndex!=3){
				mBookCityBtn.setSelected(false);
				mAuthorIntroBtn.setSelected(false);
				mCommentBtn.setSelected(false);
				mShareBtn.setSelected(true);
				replaceFragment(3);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Drops the cached fragment references as the activity goes away.
		mCityFragment=null;
		mAuthorFragment=null;;
		mCommentFragment=null;
		mSharedFragment=null;
		super.onDestroy();
	}
}
