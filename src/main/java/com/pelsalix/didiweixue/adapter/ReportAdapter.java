/*
 * Lists Examination items as score report rows showing a title, start time and hand-in time.
 * getView inflates a fresh item_looktestshow row on every call and ignores convertView, so no row
 * carries state from an earlier item. The list must be set before the list view asks for its
 * count.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Examination;

import java.util.List;

/**成绩报告适配器
 */
public class ReportAdapter extends BaseAdapter {

	
	private Context ctx;
	private List<Examination> examinations;
	private LayoutInflater mInflater;
	

	/**
	 * Leaves the list null, so getCount throws until setExaminations is called.
	 */
	public ReportAdapter(Context ctx) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		
	}

	public ReportAdapter(Context ctx, List<Examination> examinations) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.examinations = examinations;
		
	}

	public List<Examination> getExaminations() {
		return examinations;
	}

	/**
	 * Swaps the list reference only; the caller must call notifyDataSetChanged for a redraw.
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
    	// A new holder and view are made on every call and nothing is stored as a tag, so the
    	// holder lasts only for this one bind.
    	ViewHolder  viewHolder= new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_looktestshow, null);
	
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_testlook_title2);
			viewHolder.mExamtime= (TextView) convertView
					.findViewById(R.id.item_testlook_examtime2);
			viewHolder.mExamEndtime= (TextView) convertView
					.findViewById(R.id.item_testlook_endtime2);
			
		if (null != examinations && examinations.size() > 0) {
			Examination examination = examinations.get(position);
			if (examination != null) {
				viewHolder.mTitle.setText(examination.getTitle());
				// With an empty start date the time text stays as the layout defines it, since the
				// row is always newly inflated.
				if (!TextUtils.isEmpty(examination.getStartDate()))
				viewHolder.mExamtime.setText("考试时间："+examination.getStartDate());
				// The end date is appended without a check, so a null value shows as the text null
				// after the label.
				viewHolder.mExamEndtime.setText("交卷时间:"+examination.getEndDate());
				
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTitle;
		TextView mExamtime;
		TextView mExamEndtime;
		TextView passscore;
		TextView passanwser;
	}
}
