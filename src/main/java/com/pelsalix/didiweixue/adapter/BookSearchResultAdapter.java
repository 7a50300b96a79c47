/*
 * Binds search-result books to list rows that show the title, author, two count fields, a cover
 * image and a five-star pattern. The adapter reads its list directly on every call, so the caller
 * must set it (constructor or setBooks) before the list asks for rows. A separate total, set
 * through setSize, appears as a header on the first row only. Rows are recycled through a
 * ViewHolder kept in each view's tag, and each bind rewrites the header visibility and, for the
 * known scores, all five stars, so a reused row keeps none of its previous book's header or star
 * state.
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
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.model.Book;

import java.util.List;

public class BookSearchResultAdapter extends BaseAdapter {

	private LayoutInflater mInflater ;
	
	/**
	 * Stored as given, not copied; getCount, getItem and getView all read it, so it must be
	 * non-null before the list first asks for its count.
	 */
	private List<Book> books;
	private BitmapUtils mBU ;
	private BitmapDisplayConfig mOptions ;
	
	/**
	 * The total shown in the first row's header; it is kept apart from books.size(), so it can
	 * report more results than the rows loaded, and stays 0 until setSize runs.
	 */
	private int size = 0 ;
	/**
	 * Leaves books null, so setBooks must be called before the adapter is attached, because
	 * getCount reads books.size().
	 */
	public BookSearchResultAdapter(Context ctx){
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The image loader and its display config come from the application object rather than
		// being built here.
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions();
	}
	
	public BookSearchResultAdapter(Context ctx,List<Book> books) {
		this.books = books;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions();
	}
	
	
	public List<Book> getBooks() {
		return books;
	}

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
		// The id is just the position, so it follows the row's place in the list, not the book.
		return position;
	}

	/**
	 * Only stores the value; the header text changes the next time row 0 is bound, for example
	 * after notifyDataSetChanged.
	 */
	public void setSize(int size){
		this.size = size ;
	}
	@Override
	public View getView(int position, View  convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// A row is inflated only when the list offers no recycled view; its child lookups are
		// cached in a holder on the view's tag, so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_book_search_result, null);
			viewHolder.ll = (RelativeLayout) convertView.findViewById(R.id.item_popular_book_rel);
			viewHolder.mBookPic = (ImageView) convertView.findViewById(R.id.item_popular_book_img);
			viewHolder.mBookName = (TextView) convertView.findViewById(R.id.item_popular_book_bookname);
			viewHolder.mBookAuthor = (TextView) convertView.findViewById(R.id.item_popular_book_author);
			viewHolder.mBookNum = (TextView) convertView.findViewById(R.id.item_popular_count);
			viewHolder.mBookStar1 = (ImageView) convertView.findViewById(R.id.item_popular_book_imageView1);
			viewHolder.mBookStar2 = (ImageView) convertView.findViewById(R.id.item_popular_book_imageView2);
			viewHolder.mBookStar3 = (ImageView) convertView.findViewById(R.id.item_popular_book_imageView3);
			viewHolder.mBookStar4 = (ImageView) convertView.findViewById(R.id.item_popular_book_imageView4);
			viewHolder.mBookStar5 = (ImageView) convertView.findViewById(R.id.item_popular_book_imageView5);
			viewHolder.mScore = (TextView) convertView.findViewById(R.id.item_popular_share_count);
			viewHolder.mTxtSize = (TextView) convertView.findViewById(R.id.search_result_size) ;
			viewHolder.mBookStatus= (TextView) convertView.findViewById(R.id.book_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Book book = books.get(position);
		
		// The header belongs to row 0 alone; other rows hide it explicitly because a recycled view
		// may have been row 0 with the header showing. With size 12, row 0 reads 共12条.
		if(position == 0 ){
			viewHolder.mTxtSize.setVisibility(View.VISIBLE);
			viewHolder.mTxtSize.setText("共"+size + "条");
		}else {
			viewHolder.mTxtSize.setVisibility(View.GONE);
		}
		// For a null entry the header step above is the only binding done.
		if(book != null){
			viewHolder.mBookName.setText(book.getProductName());
			viewHolder.mBookAuthor.setText(book.getAuthor());
			viewHolder.mBookNum.setText(book.getClickCount());
			viewHolder.mScore.setText(book.getReviewCount());
			
			String url = book.getPictureUrl();
			// The cover is requested only for a non-empty URL. An empty URL still goes to the
			// loader, which drops the row's earlier request and clears the ImageView.
			if(!TextUtils.isEmpty(url)){
				mBU.display(viewHolder.mBookPic, url, mOptions);
			}else {
				mBU.display(viewHolder.mBookPic, null);
			}
			
			//设置星星;
			String score = book.getScore();
			// The score string sets how many stars from the left get bg_star_01, and the rest get
			// bg_star_02; "3" gives stars 1 to 3 bg_star_01 and stars 4 and 5 bg_star_02. Each
			// branch sets all five stars, and only the exact strings "0" to "5" change them.
			if(score.equals("1")){
				viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
			}else if (score.equals("2")) {
				viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
			}else if (score.equals("3")) {
				viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
			}else if (score.equals("4")) {
				viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
				
			}else if (score.equals("5")) {
				viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_01);
				viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_01);
			}else if (score.equals("0")) {
				viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
				viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
			}
			
		}
		return convertView;
	}
	/**
	 * Caches the child views of one inflated row so a recycled row can be rebound without new
	 * lookups.
	 */
	class ViewHolder {
		RelativeLayout ll ;
		ImageView mBookPic ;
		TextView mBookName ;
		TextView mBookAuthor ;
		TextView mBookNum ;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
		TextView mScore ;
		
		TextView mTxtSize;
		TextView mBookStatus ;
	}

}
