/*
 * Shows the details of one book, which arrives as a serialized "book" extra in the starting
 * intent. The screen fills in the cover image, title, author, introduction and a star rating. It
 * also offers a bottom share sheet with two share targets. onCreate sets up the image loader and
 * options, then binds the views and reads the book, and only then renders, because showDetail
 * needs both.
 */
package com.pelsalix.didiweixue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;
import com.pelsalix.didiweixue.utils.SharedHelper;
import com.pelsalix.didiweixue.utils.StringUtil;
import com.pelsalix.didiweixue.utils.UIUtils;

/**
 * 书城图书页面详细视图
 * 
 */
public class BookCityContentActivity extends Activity {
	/**
	 * mBookStatus is bound in initView but never filled by showDetail.
	 */
	private TextView mTitle, mBookName, mBookAnthor, mBookIntro,
			mBookIntroTitle, mBookStatus;
	private ImageView mBack, mImage, mImageView1, mImageView2, mImageView3,
			mImageView4, mImageView5;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;
	/**
	 * Set from the intent extra in initView; every display and share path reads it.
	 */
	private Book book;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_content);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
		// initView must run before showDetail, because it assigns book and every view that
		// showDetail fills.
		initView();
		showDetail();
	}

	protected void showDetail() {
		// The cover is loaded only when a picture URL is present. Otherwise the image view keeps
		// whatever the layout gives it.
		if (!TextUtils.isEmpty(book.getPictureUrl())) {
			mLoad.displayImage(book.getPictureUrl(), mImage, mOption);
		}
		String name = book.getProductName();
		mTitle.setText(name);
		mBookName.setText(name);
		mBookAnthor.setText(book.getAuthor());
		mBookIntroTitle.setText("《" + name + "》内容介绍：");
		mBookIntro.setText(book.getProductShortContent());
		// 设置五星级评分
		String score = book.getScore();
		// Only the exact strings "1" to "5" change the stars, and the score's value is the number
		// of stars filled from the left. For example, "3" fills the first three and leaves the
		// fourth and fifth as set in the layout. Any other value, such as "4.5" or "0", leaves all
		// five untouched.
		if (!TextUtils.isEmpty(score)) {
			if (score.equals("1")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("2")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("3")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
				mImageView3.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("4")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
				mImageView3.setImageResource(R.drawable.bg_star_01);
				mImageView4.setImageResource(R.drawable.bg_star_01);
			} else if (score.equals("5")) {
				mImageView1.setImageResource(R.drawable.bg_star_01);
				mImageView2.setImageResource(R.drawable.bg_star_01);
				mImageView3.setImageResource(R.drawable.bg_star_01);
				mImageView4.setImageResource(R.drawable.bg_star_01);
				mImageView5.setImageResource(R.drawable.bg_star_01);
			}
		}
	}

	private void initView() {
		// Reads the book passed by the calling screen under the key "book".
		book = (Book) getIntent().getSerializableExtra("book");
		mTitle = (TextView) findViewById(R.id.activity_bookcity_content_top_title);
		mBack = (ImageView) findViewById(R.id.activity_bookcity_content_back);
		mImage = (ImageView) findViewById(R.id.activity_bookcity_content_img); // 展示图片
		mBookName = (TextView) findViewById(R.id.activity_bookcity_content_bookname);// 书名显示
		mBookAnthor = (TextView) findViewById(R.id.activity_bookcity_content_bookauthor);
		mBookIntro = (TextView) findViewById(R.id.activity_bookcity_content_content);// 书的内容介绍
		mBookIntroTitle = (TextView) findViewById(R.id.activity_bookcity_content_title);// 内容介绍的标题
		mImageView1 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView1);
		mImageView2 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView2);
		mImageView3 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView3);
		mImageView4 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView4);
		mImageView5 = (ImageView) findViewById(R.id.activity_bookcity_content_imageView5);
		mBookStatus = (TextView) findViewById(R.id.book_status);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.activity_bookcity_content_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startShare();
			}
		});

	}

	private void startShare() {
		// Builds the share sheet as a full-style dialog that slides in at the bottom and can be
		// closed by tapping outside it.
		final Dialog dialog = new Dialog(this, R.style.dialogfull);
		dialog.setContentView(R.layout.dialog_shared);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The window size is set after show(), so that the sheet spans the full screen width and
		// its height wraps its content.
		win.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout wX, wXF;
		Button SC;
		wX = (LinearLayout) dialog.findViewById(R.id.friend_share);
		wXF = (LinearLayout) dialog.findViewById(R.id.friend_circle_share);
		SC = (Button) dialog.findViewById(R.id.share_cancel);

		// Each option dismisses the sheet first. Sharing goes ahead only when the book has a
		// non-empty web URL; otherwise a toast says the book cannot be shared. This option passes
		// 0 to SharedHelper, and the other option passes 1.
		wX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {

				dialog.dismiss();
				if (StringUtil.isNotEmpty(book.getProductWebBoUrl())) {
					SharedHelper.shareToWxForUrlPic(
							BookCityContentActivity.this, 0, book);
				} else {
					UIUtils.showToast(BookCityContentActivity.this, "该本书无法分享",
							600);
				}
			}
		});
		// Same flow as the option above, except that it passes 1 to SharedHelper.
		wXF.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {

				dialog.dismiss();
				if (StringUtil.isNotEmpty(book.getProductWebBoUrl())) {
					SharedHelper.shareToWxForUrlPic(
							BookCityContentActivity.this, 1, book);
				} else {
					UIUtils.showToast(BookCityContentActivity.this, "该本书无法分享",
							600);
				}
			}
		});
		SC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}



	/**
	 * Adds no behaviour beyond the default pause handling.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog still showing before the activity is destroyed.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}

}
