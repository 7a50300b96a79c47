/*
 * Lists SubCategories names in item_detailgood_data rows. setData swaps the list without
 * notifying, so notifyDataSetChanged must follow for the list to redraw.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.SubCategories;

import java.util.List;

/**
 * 二级分类列表（item_detailgood_data 行）
 */
public class DetailGoodDataAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Null until setData runs. getCount treats that as zero rows, so the adapter can be attached
	 * to a list first.
	 */
	private List<SubCategories> data;

	public DetailGoodDataAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
	}

	public void setData(List<SubCategories> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here. With getCount at zero, the list asks for no items.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates against the parent without attaching, so the row's layout params come from
			// its XML.
			convertView = mInflater.inflate(R.layout.item_detailgood_data, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_detailgood_data_tv_name))
				.setText(data.get(position).getName());
		return convertView;
	}
}
