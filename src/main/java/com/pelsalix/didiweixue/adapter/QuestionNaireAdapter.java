/*
 * Lists Examination items as questionnaire rows with a title, start and end dates, a status icon
 * and an action button. getView inflates item_test2 once per new row, caches its views in a
 * ViewHolder tag, and rebinds from the Examination at that position. Defaults reset whatever a
 * recycled row showed, then the status string picks between the start style and an absence style.
 * The list must be set before the list view asks for its count.
 */
package com.pelsalix.didiweixue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Examination;

import java.util.List;

/**问卷适配器
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class QuestionNaireAdapter extends BaseAdapter {

	private Context ctx;
	private List<Examination> examinations;
	private LayoutInflater mInflater;
	

	// Leaves the list null, so getCount throws until setExaminations is called.
	public QuestionNaireAdapter(Context ctx) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
	
	}

	public QuestionNaireAdapter(Context ctx, List<Examination> examinations) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.examinations = examinations;
		
	}

	public List<Examination> getExaminations() {
		return examinations;
	}

	// Swaps the list reference only; a redraw still needs notifyDataSetChanged.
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_test2, null);
             viewHolder.img=(ImageView)convertView.findViewById(R.id.item_test_img);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_test_title);

			viewHolder.mTbegintime = (TextView) convertView
					.findViewById(R.id.item_test_begintime);
			viewHolder.mTendtime = (TextView) convertView
					.findViewById(R.id.item_test_endtime);
			viewHolder.mTtime = (TextView) convertView
					.findViewById(R.id.item_test_time);
			viewHolder.btnexam=(Button)convertView .findViewById(R.id.item_test_btnbegin);
			// The button's background from the layout is kept in the holder so it can be restored
			// on a row recycled from status "1", whose background was removed.
			viewHolder.btnBackground=viewHolder.btnexam.getBackground();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (null != examinations && examinations.size() > 0) {
			Examination examination = examinations.get(position);
			if (examination != null) {

				viewHolder.mTitle.setText(examination.getTitle());
				// Both dates are shown as the model returns them, each after a fixed label.
				viewHolder.mTbegintime.setText("开始时间:" + examination.getStartDate());
				viewHolder.mTendtime.setText("结束时间:" + examination.getEndDate());
			    // The defaults are set before the status check, so icon, text, color and button
			    // background are reset on a recycled row. Status "0" repeats them.
			    viewHolder.img.setImageResource(R.drawable.questionno);
			    viewHolder.btnexam.setText("开始问卷");
			    viewHolder.btnexam.setTextColor(ctx.getResources().getColor(R.color.blue));
			    viewHolder.btnexam.setBackground(viewHolder.btnBackground);
				// A null or empty status keeps the defaults, and so does any status other than
				// "1". Status "1" switches to the questionzi icon and absence text in red, and
				// removes the button background.
				if(!TextUtils.isEmpty(examination.getStatus())){
                 if(examination.getStatus().equals("0")){
                  viewHolder.img.setImageResource(R.drawable.questionno);
                   viewHolder.btnexam.setText("开始问卷");
                   viewHolder.btnexam.setTextColor(ctx.getResources().getColor(R.color.blue));
                 }
				 else  if(examination.getStatus().equals("1")){
					 
					 viewHolder.img.setImageResource(R.drawable.questionzi);
	                 viewHolder.btnexam.setText("缺席问卷");
	                 viewHolder.btnexam.setTextColor(ctx.getResources().getColor(R.color.red));
	                 viewHolder.btnexam.setBackground(null);

				 }
				}
			}
		}
		return convertView;
	}

	// Child views of one row plus the button's original background, kept in the row's tag.
	class ViewHolder {
		TextView mTitle;
		TextView mTbegintime;
		TextView mTendtime;
		TextView mTtime;
		ImageView img;
		Button btnexam;
		Drawable btnBackground;
	}
}
