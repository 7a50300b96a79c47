/*
 * Shows categories as expandable groups, with each group's subcategory names as its children. A
 * group shows its arrow only if it has subcategories, and the arrow's image follows the expanded
 * state. One group at a time can be marked: mTextColorChanged turns the clicked group's name red
 * and the previous one black, and records the position so getGroupView repaints the right color
 * when rows are recycled.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Category;

import java.util.List;

public class DatailsGoodExpandableListAdapter extends BaseExpandableListAdapter {

	private Context ctx ;
	private List<Category> categorys ;
	
	private LayoutInflater mInflate ;
	
	/**
	 * The last group view marked through mTextColorChanged and the position it was marked for,
	 * used to turn that view's text back to black on the next mark.
	 */
	private View itemView;
	private int mitemPosition;
	/**
	 * Position of the marked group whose name is drawn red; -1 means no group is marked.
	 */
	private int visiblePosition = -1;
	public DatailsGoodExpandableListAdapter(Context ctx,List<Category> categorys){
		this.ctx = ctx ;
		this.categorys = categorys ;
		mInflate = LayoutInflater.from(ctx);
	}
	
	@Override
	public Object getChild(int groupPosition, int chhildPosition) {
		
		// Assumes the group has a subcategory list; the list asks for children only when
		// getChildrenCount is above zero.
		return categorys.get(groupPosition).getSubCategories().get(chhildPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which hasStableIds reports by returning false.
		return childPosition ;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		childHolder holder ;
		if(convertView == null){
			convertView = mInflate.inflate(R.layout.item_detailgood_data, null);
			holder = new childHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.item_detailgood_data_tv_name);
			convertView.setTag(holder);
		}else {
			holder = (childHolder) convertView.getTag();
		}
		
		holder.tv.setText(categorys.get(groupPosition).getSubCategories().get(childPosition).getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// A category without a child list has no children, as getGroupView allows.
		return categorys.get(groupPosition).getSubCategories() == null ? 0
				: categorys.get(groupPosition).getSubCategories().size();
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return categorys.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return categorys.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder ;
		
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_detailgood, null);
			holder = new GroupHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.item_book_tv_name);
			holder.tvNext = (ImageView) convertView.findViewById(R.id.item_good_next);
			convertView.setTag(holder);
		}else {
			holder = (GroupHolder) convertView.getTag();
		}
		Category category = categorys.get(groupPosition);
		holder.tvName.setText(category.getName());
		// The arrow shows only when there are subcategories; a collapsed group gets icon_ruturn
		// and an expanded one gets iconquestionkey.
		if(category.getSubCategories() != null && category.getSubCategories().size() > 0 ){
			holder.tvNext.setVisibility(View.VISIBLE);
			if(!isExpanded){
				holder.tvNext.setImageResource(R.drawable.icon_ruturn);
			} else {
				holder.tvNext.setImageResource(R.drawable.iconquestionkey);
			}
		}else {
			holder.tvNext.setVisibility(View.GONE);
		}
		
		// The color is set on every bind from visiblePosition, so a recycled view never keeps red
		// from another group.
		if(groupPosition != visiblePosition){
			holder.tvName.setTextColor(Color.BLACK);
		}else {
			holder.tvName.setTextColor(Color.RED);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The view must come from getGroupView, since its tag is read as a GroupHolder. Marking group
	 * 2 after group 0 turns group 0's stored view black, turns the new view red and sets
	 * visiblePosition to 2; marking the same position again only repaints it red.
	 */
	public void mTextColorChanged(View view ,int position ) {
		if(itemView != null && mitemPosition != position){
			GroupHolder holder = (GroupHolder) itemView.getTag();
			holder.tvName.setTextColor(Color.BLACK);
			visiblePosition  = -1;
		}
		GroupHolder holder = (GroupHolder) view.getTag();
		holder.tvName.setTextColor(Color.RED);
		
		itemView = view ;
		mitemPosition = position ;
		visiblePosition = position;
	}
	
	
class GroupHolder {
		
		TextView tvName ;
		ImageView tvNext ;
		
	}
	
	class childHolder {
		TextView tv ;
	}

}
