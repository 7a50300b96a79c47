/*
 * Binds book reviews to list rows that show the reviewer's name and avatar, the review text, a
 * reformatted creation date and a star count. Both constructors take the image loader from the
 * application object and use the rounded-avatar options from ImageLoderUtil. Rows are inflated
 * once and recycled through a ViewHolder on the view's tag. The comment list must be set, through
 * the constructor or setComments, before the list asks for a count.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.model.Comment;
import com.pelsalix.didiweixue.utils.ImageLoderUtil;
import com.pelsalix.didiweixue.utils.TimeUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<Comment> comments;
	
	private LayoutInflater mInflater;
	private Context ctx ;
	/**
	 * Kept as a field, not a local variable; each getView call overwrites it with the holder of
	 * the row being bound.
	 */
	private ViewHolder viewHolder;
	private ImageLoader mLoad ;
	private DisplayImageOptions mOption ;
	
	public CommentAdapter(List<Comment> comments,Context ctx) {
		this.ctx = ctx ;
		this.comments = comments;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoad = MyApplication.getInstance().getImageLoader();
		//先写成圆形头像;
		mOption =ImageLoderUtil.getRoundedImageOptions2();
	}
	/**
	 * Leaves comments null, so setComments must run before the adapter is attached, since getCount
	 * reads comments.size().
	 */
	public CommentAdapter(Context ctx){
		this.ctx = ctx ;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoad = MyApplication.getInstance().getImageLoader();
		//先写成圆形头像;
		mOption =ImageLoderUtil.getRoundedImageOptions2();
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position.
		return position;
	}

	@Override
	public View getView(int position,   View  convertView, ViewGroup parent) {
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.comment_comment, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.comment_comment_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.comment_comment_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_comment_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_comment_time);
			viewHolder.mBookStar1= (ImageView) convertView.findViewById(R.id.comment_comment_imageView1);
			viewHolder.mBookStar2= (ImageView) convertView.findViewById(R.id.comment_comment_imageView2);
			viewHolder.mBookStar3= (ImageView) convertView.findViewById(R.id.comment_comment_imageView3);
			viewHolder.mBookStar4= (ImageView) convertView.findViewById(R.id.comment_comment_imageView4);
			viewHolder.mBookStar5= (ImageView) convertView.findViewById(R.id.comment_comment_imageView5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		// Writes the user name to the log at error level on every bind.
		Log.e("comment.getUserName()", "comment.getUserName() :" + comment.getUserName());
		viewHolder.name.setText(comment.getUserName());
		viewHolder.content.setText(comment.getReviewText());
		// The creation time is parsed with the first pattern and rewritten with the second, so
		// only the year, month and day are shown.
		viewHolder.time.setText(TimeUtils.getStrToFormat(comment.getCreateTime(),
				"yyyy/MM/dd hh:mm:ss aa", "yyyy-MM-dd"));
		viewHolder.time.setTextColor(Color.GRAY);
		// The float rating is compared with whole numbers exactly: 4 shows the first four stars,
		// while 3.5, 0 or anything above 5 matches no branch and leaves all five hidden.
		float score = comment.getRating() ;
		// A recycled row starts with no stars, so it shows only its own rating's.
		viewHolder.mBookStar1.setVisibility(View.GONE);
		viewHolder.mBookStar2.setVisibility(View.GONE);
		viewHolder.mBookStar3.setVisibility(View.GONE);
		viewHolder.mBookStar4.setVisibility(View.GONE);
		viewHolder.mBookStar5.setVisibility(View.GONE);
		if(score == 1){
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
		}else if (score == 2){
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			
		}else if (score == 3){
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
		}else if (score == 4){
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
			viewHolder.mBookStar4.setVisibility(View.VISIBLE);
		}else if (score == 5){
			viewHolder.mBookStar1.setVisibility(View.VISIBLE);
			viewHolder.mBookStar2.setVisibility(View.VISIBLE);
			viewHolder.mBookStar3.setVisibility(View.VISIBLE);
			viewHolder.mBookStar4.setVisibility(View.VISIBLE);
			viewHolder.mBookStar5.setVisibility(View.VISIBLE);
		}
		
		String url = comment.getUserImage() ;
		// An empty avatar URL shows the bundled default icon rather than making a network request.
		if(!TextUtils.isEmpty(url)){
			mLoad.displayImage(url, viewHolder.img, mOption);
		}else {
			viewHolder.img.setImageResource(R.drawable.default_icon);
		}
		
		return convertView;
	}
	/**
	 * Caches the avatar, text fields and five star views of one inflated row.
	 */
	class ViewHolder {
		ImageView img ;
		TextView name ;
		TextView content ;
		TextView time ;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
		
	}

}
