/*
 * Lists hot search terms as numbered rows. Each row shows the term's name and its 1-based rank,
 * and the rank badge's background colour is chosen from the row position. Rows are inflated once
 * from hot_search_view and reused through a ViewHolder kept in the view's tag.
 */
package com.wellabex.carmarkets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.HotSearch;
import com.wellabex.carmarkets.utils.Utils;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter{
	
	Context mContext;
	List<HotSearch> hotSearchs;
	
	public HotSearchAdapter(Context context,List<HotSearch> hotList){
		mContext = context;
		hotSearchs = hotList ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		// Logs every bind through Utils.V, including each rebind during scrolling.
		Utils.V(" getview position " +position);
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_search_view, null);
			hodler = new ViewHolder();
			hodler.appName = (TextView) convertView.findViewById(R.id.hot_search_title);
			hodler.hotSearchNum = (TextView) convertView.findViewById(R.id.hot_search_number);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHolder) convertView.getTag();
		}
		hodler.appName.setText(hotSearchs.get(position).name);
		// Evaluated left to right: position + 1 is added as ints, then turned into text, so
		// position 0 shows "1".
		hodler.hotSearchNum.setText(position+1+"");
		// The tag is set on every call, so a recycled row takes the colour of its own position.
		hodler.hotSearchNum.setTag(position);
		// Reads back the position just stored, so pos always equals position here.
		int pos = (Integer) hodler.hotSearchNum.getTag();
		// Tags 0, 1 and 2 get their colours; other rows get the layout's gray back.
		if(pos == 0){
			hodler.hotSearchNum.setBackgroundColor(mContext.getResources().getColor(R.color.orange_red));
		}else if ( pos == 1 ){
			hodler.hotSearchNum.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
		}else if ( pos == 2){
			hodler.hotSearchNum.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
		}else{
			hodler.hotSearchNum.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return hotSearchs.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are not reached for it.
		return hotSearchs==null?0:hotSearchs.size();
	}
	
	class ViewHolder {
		TextView appName;
		TextView hotSearchNum;
	}

}
