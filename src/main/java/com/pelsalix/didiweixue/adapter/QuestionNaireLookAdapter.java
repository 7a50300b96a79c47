/*
 * Lists Examination items as read-only questionnaire rows using item_looktest2, with a ViewHolder
 * tag caching each row's views across recycling. Each bind shows the title and the end date
 * labelled as the questionnaire time. It also sets the testpass icon and hides the score image,
 * whatever the item holds. The list must be set before the list view asks for its count.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Examination;

import java.util.List;

/**问卷查看适配器
 */
public class QuestionNaireLookAdapter extends BaseAdapter {

	private Context ctx;
	private List<Examination> examinations;
	private LayoutInflater mInflater;
	
	/**
	 * Leaves the list null, so getCount throws until setExaminations is called.
	 */
	public QuestionNaireLookAdapter(Context ctx) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
        
	}

	public QuestionNaireLookAdapter(Context ctx, List<Examination> examinations) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.examinations = examinations;
       
	}

	public List<Examination> getExaminations() {
		return examinations;
	}

	/**
	 * Swaps the list reference only; the caller must call notifyDataSetChanged for the rows to
	 * rebind.
	 */
	public void setExaminations(List<Examination> examinations) {
		this.examinations = examinations;
	}

	@Override
	public int getCount() {
		return examinations.size();
	}

	@Override
	public Examination getItem(int position) {
		return examinations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and taken from the tag afterwards.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_looktest2, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_testlook_img);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_testlook_title);
			viewHolder.mTexam = (TextView) convertView
					.findViewById(R.id.item_testlook_examtime);
			viewHolder.mTtime = (TextView) convertView
					.findViewById(R.id.item_testlook_time);
			viewHolder.mScore = (ImageView) convertView
					.findViewById(R.id.item_testlook_score);
			viewHolder.mpass = (TextView) convertView
					.findViewById(R.id.item_testlook_pass);
			viewHolder.imgline = (ImageView) convertView
					.findViewById(R.id.item_testlook_lineres);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty list or a null item binds nothing and leaves the row as inflated or recycled.
		if (null != examinations && examinations.size() > 0) {
			Examination examination = examinations.get(position);
			if (examination != null) {
				viewHolder.mTitle.setText(examination.getTitle());
				// The row shows the end date, not the start date, as the questionnaire time.
				viewHolder.mTexam.setText("问卷时间:" + examination.getEndDate());

                // The icon and the score visibility are the same for every item and are set on
                // each bind, so recycled rows match new ones.
                viewHolder.img.setImageResource(R.drawable.testpass);
				viewHolder.mScore.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Child views of one row, kept in the row's tag.
	 */
	class ViewHolder {
		TextView mTitle;
		TextView mTexam;
		TextView mTtime;
		TextView mpass;
		ImageView img;
		ImageView mScore;
		ImageView imgline;
	}
}
