/*
 * Binds the user's shelf books to list rows showing the title, author, two count fields, a cover
 * and a five-star pattern. Each row is inflated once and its child views are cached in a
 * ViewHolder on the view's tag for reuse. getView fills a row only when the list is present and
 * non-empty and the entry at that position is non-null. Covers are loaded through the Universal
 * Image Loader singleton, and the score string picks the star backgrounds.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.model.Book;

import java.util.List;

public class BookShelfAdapter extends BaseAdapter {

	private List<Book> books;

	private LayoutInflater mInflater;

	private BitmapUtils mBU ;
	private BitmapDisplayConfig mOptions ;
	
	/**
	 * Sets only the inflater; books, mBU and mOptions all stay null with this constructor.
	 */
	public BookShelfAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * The list is stored as given, not copied, and getCount, getItem and getView read it directly.
	 */
	public BookShelfAdapter(Context ctx,List<Book> books) {
		mInflater = LayoutInflater.from(ctx);
		this.books = books;
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions() ;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not anything taken from the book.
		return position;
	}

	@Override
	public View getView(int mPosition, View  mConvertView, ViewGroup parent) {
		ViewHolder mHolder;

		// Inflation and view lookups happen only for a new row; a recycled row gets its holder
		// back from the tag set below.
		if (mConvertView == null) {
			mConvertView = mInflater.inflate(R.layout.item_shelf, null);
			mHolder = new ViewHolder();
			mHolder.mHoleRel = (RelativeLayout) mConvertView.findViewById(R.id.item_shelf_hole_rel);
			mHolder.Header = (ImageView) mConvertView
					.findViewById(R.id.item_shelf_avatar);
			mHolder.title = (TextView) mConvertView
					.findViewById(R.id.item_shelf_title);
			mHolder.author = (TextView) mConvertView
					.findViewById(R.id.item_shelf_author);
			mHolder.Delete = (Button) mConvertView
					.findViewById(R.id.item_shelf_delete);
			mHolder.mBookNum= (TextView) mConvertView.findViewById(R.id.item_popular_count);
			mHolder.mBookStar1= (ImageView) mConvertView.findViewById(R.id.item_popular_book_imageView1);
			mHolder.mBookStar2= (ImageView) mConvertView.findViewById(R.id.item_popular_book_imageView2);
			mHolder.mBookStar3= (ImageView) mConvertView.findViewById(R.id.item_popular_book_imageView3);
			mHolder.mBookStar4= (ImageView) mConvertView.findViewById(R.id.item_popular_book_imageView4);
			mHolder.mBookStar5= (ImageView) mConvertView.findViewById(R.id.item_popular_book_imageView5);
			mHolder.mScore= (TextView) mConvertView.findViewById(R.id.item_popular_share_count);
			mHolder.mBookStatus= (TextView) mConvertView.findViewById(R.id.book_status);
			
			mConvertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) mConvertView.getTag();
		}
		// Binding is skipped when the list is null or empty, or when the entry at this position is
		// null, and the row is returned as it was.
		if (books != null && books.size() > 0) {
			Book book = books.get(mPosition);
			if (book != null) {
				mHolder.title.setText(book.getProductName());
				mHolder.author.setText(book.getAuthor());
				mHolder.mBookNum.setText(book.getClickCount());
				mHolder.mScore.setText(book.getReviewCount());
				String url = book.getPictureUrl();
				// The cover is loaded through the Universal Image Loader singleton; an empty URL
				// drops the row's earlier request and shows the empty-URL image.
				if(!TextUtils.isEmpty(url)){
					// Relies on the ImageLoader singleton having been configured before the first
					// row is drawn; the request is tied to this row's image view.
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(book.getPictureUrl(),
							mHolder.Header);
				}else {
					ImageLoader.getInstance().displayImage(null, mHolder.Header);
				}
				//设置星星;
				String score = book.getScore();
				// The score string decides how many stars from the left get bg_star_01, with the
				// rest set to bg_star_02; "4" gives the first four bg_star_01 and the fifth
				// bg_star_02. Each branch writes all five stars, and only the exact strings "0" to
				// "5" change them.
				if(score.equals("1")){
					mHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
				}else if (score.equals("2")) {
					mHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
				}else if (score.equals("3")) {
					mHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
				}else if (score.equals("4")) {
					mHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
					
				}else if (score.equals("5")) {
					mHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_01);
				}else if (score.equals("0")) {
					mHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
				}
			}
		}

		return mConvertView;
	}

	/**
	 * Caches the child views of one inflated shelf row, including the delete button and status
	 * text found at inflation.
	 */
	public class ViewHolder {
		TextView title, author;
		RelativeLayout mHoleRel;
		ImageView Header;
		Button Delete;

		TextView mBookNum ;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
		TextView mScore ;
		TextView mBookStatus ;
	}

}
