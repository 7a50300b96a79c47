/*
 * Shows Book items as rows with a cover image, name, author, two count fields and a five-star
 * rating. getView inflates item_popular_book once per new row, caches its views in a ViewHolder
 * tag, and rebinds text, cover and stars from the Book at that position. Covers load through the
 * shared ImageLoader singleton. Each of the five star views is set to bg_star_01 or bg_star_02
 * from the book's score string. The list must be set, through the constructor or setBooks, before
 * the list view asks for its count.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class PopularBookAdapter extends BaseAdapter {

	private Context mContext;
	private List<Book> books;
	private LayoutInflater mInflater;
	private BitmapUtils mBU;
	private BitmapDisplayConfig mOptions;

	/**
	 * Leaves the list null, so getCount throws until setBooks is called.
	 */
	public PopularBookAdapter(Context ctx) {
		mContext = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both constructors take the shared bitmap helpers and their display options from the
		// MyApplication instance.
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions();
	}

	public PopularBookAdapter(Context ctx, List<Book> books) {
		mContext = ctx;
		this.books = books;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions();
	}

	public List<Book> getBooks() {
		return books;
	}

	/**
	 * Swaps the list reference only; the caller must call notifyDataSetChanged for the rows to
	 * rebind.
	 */
	public void setBooks(List<Book> books) {
		this.books = books;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Book book = books.get(position);
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated. A recycled row reuses the holder
		// from its tag, so every field set below must be set on each bind or an earlier book's
		// value shows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_popular_book, null);
			viewHolder.ll = (RelativeLayout) convertView
					.findViewById(R.id.item_popular_book_rel);
			viewHolder.mBookPic = (ImageView) convertView
					.findViewById(R.id.item_popular_book_img);
			viewHolder.mBookName = (TextView) convertView
					.findViewById(R.id.item_popular_book_bookname);
			viewHolder.mBookAuthor = (TextView) convertView
					.findViewById(R.id.item_popular_book_author);
			viewHolder.mBookNum = (TextView) convertView
					.findViewById(R.id.item_popular_count);

			viewHolder.mBookStar1 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView1);
			viewHolder.mBookStar2 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView2);
			viewHolder.mBookStar3 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView3);
			viewHolder.mBookStar4 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView4);
			viewHolder.mBookStar5 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView5);
			viewHolder.mScore = (TextView) convertView
					.findViewById(R.id.item_popular_share_count);
			viewHolder.mBookStatus = (TextView) convertView
					.findViewById(R.id.book_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty list or a null item binds nothing and leaves the row as inflated or recycled.
		if (null != books && books.size() > 0) {
			Book book1 = books.get(position);
			if (book1 != null) {
				viewHolder.mBookName.setText(book1.getProductName());
				viewHolder.mBookAuthor.setText(book1.getAuthor());
				viewHolder.mBookNum.setText(book1.getClickCount());

				viewHolder.mScore.setText(book1.getReviewCount());
				// An empty picture URL goes to the loader too, which drops the row's earlier
				// request and shows the empty-URL image.
				if (!TextUtils.isEmpty(book1.getPictureUrl())) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(book1.getPictureUrl(), viewHolder.mBookPic);
				} else {
					ImageLoader.getInstance().displayImage(null, viewHolder.mBookPic);
				}

				// 替换星级
				String score = book1.getScore();
				// A score of "n" lights the first n stars with bg_star_01 and leaves the rest
				// bg_star_02; for "3", stars 1 to 3 are lit and 4 and 5 dim. Each branch sets all
				// five views, so a recycled row keeps no stars from its earlier book. A score
				// outside "0" to "5" matches no branch and sets none.
				if (score.equals("1")) {
					viewHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				} else if (score.equals("2")) {
					viewHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				} else if (score.equals("3")) {
					viewHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				} else if (score.equals("4")) {
					viewHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);

				} else if (score.equals("5")) {
					viewHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_01);
				} else if (score.equals("0")) {
					// A score of "0" dims all five stars.
					viewHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				}

			}
		}
		return convertView;
	}

	/**
	 * Child views of one book row, kept in the row's tag so rebinding skips the lookups.
	 */
	class ViewHolder {
		ImageView mBookPic;
		TextView mBookName;
		RelativeLayout ll;
		TextView mBookAuthor;
		TextView mBookNum;
		TextView mScore;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
		TextView mBookStatus;
	}
}
