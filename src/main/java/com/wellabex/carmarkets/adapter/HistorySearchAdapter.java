/*
 * Shows search-history keywords in a ListView using the platform's single-line list item, setting
 * each row's text1 to the HotSearch name at that position. A null list yields no rows.
 */
package com.wellabex.carmarkets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellabex.carmarkets.model.HotSearch;

import java.util.List;

/**
 * 搜索历史: one row per keyword. It reads the list it was given, so clearing that list and calling
 * notifyDataSetChanged empties the view.
 */
public class HistorySearchAdapter extends BaseAdapter {

	Context mContext;
	List<HotSearch> historys;

	public HistorySearchAdapter(Context context, List<HotSearch> historyList) {
		mContext = context;
		historys = historyList;
	}

	@Override
	public int getCount() {
		return historys == null ? 0 : historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no view to recycle. Attaching is left false because
		// the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(historys.get(position).name);
		return convertView;
	}
}
