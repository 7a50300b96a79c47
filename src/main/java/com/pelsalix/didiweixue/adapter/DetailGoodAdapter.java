/*
 * Lists Category names in item_detailgood rows, reusing recycled rows and replacing only their
 * name text.
 */
package com.pelsalix.didiweixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类列表（item_detailgood 行）。DetailGoodActivity keeps a field of this type; the tree
 * itself is shown by DatailsGoodExpandableListAdapter.
 */
public class DetailGoodAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so the adapter never holds null and getCount works before any data
	 * arrives.
	 */
	private List<Category> categories = new ArrayList<Category>();

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so rows have no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the layout inflated, so only its text is replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detailgood, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_book_tv_name))
				.setText(categories.get(position).getName());
		return convertView;
	}
}
