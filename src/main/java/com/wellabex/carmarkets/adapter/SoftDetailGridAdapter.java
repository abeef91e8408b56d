/*
 * Binds SoftwareList entries into the same row layout as the list adapter, showing name, summary,
 * download count, size, rating and logo. It holds no download state and attaches no button
 * listener, so each row is display only.
 */
package com.wellabex.carmarkets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldetra.base.util.ImageLoaderUtil;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.TextUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.List;

public class SoftDetailGridAdapter extends BaseAdapter {
	
	Context context;
	List<Object> sofLists;
	ImageLoaderUtil imageLoader;
	PullToRefreshGridView refreshGridView;
	
	/**
	 * The image loader is supplied by the caller rather than created here.
	 */
	public SoftDetailGridAdapter(Context mContext,
			List<Object> softwareLists,ImageLoaderUtil loader) {
		this.context = mContext;
		this.sofLists = softwareLists;
		this.imageLoader = loader;
	}
	
	public void setGridView(PullToRefreshGridView gridView) {
		this.refreshGridView = gridView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return sofLists == null ? 0 : sofLists.size();
	}

	@Override
	public Object getItem(int position) {
		return sofLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.soft_detail_layout, null);
			viewHolder = new ViewHolder();
			// The layout's button is held as a plain TextView, which is enough because only text
			// views are bound here.
			viewHolder.downBtn = (TextView) convertView.findViewById(R.id.down_btn_detail);
			viewHolder.sofDownCount = (TextView)convertView.findViewById(R.id.down_lengths);  // 下载次数
			viewHolder.sofDownLength = (TextView)convertView.findViewById(R.id.down_length); // 软件大小
			viewHolder.sofName = (TextView)convertView.findViewById(R.id.app_name_text);    // 软件名
			viewHolder.sofSummary = (TextView)convertView.findViewById(R.id.app_summary_text); // 软件简要信息
			viewHolder.sofLogo = (ImageView)convertView.findViewById(R.id.app_detail_img);   // 软件图标
			viewHolder.sofRatingBar = (RatingBar)convertView.findViewById(R.id.down_ratingbar); // 软件评分
			viewHolder.downLayout = (RelativeLayout)convertView.findViewById(R.id.down_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each element must be a SoftwareList, and a null name, summary, download count or logo
		// makes trim throw, since nothing here catches exceptions.
		SoftwareList soflist = (SoftwareList) sofLists.get(position);
		viewHolder.sofName.setText(soflist.name.trim());
		viewHolder.sofSummary.setText(soflist.briefsummary.trim());
		viewHolder.sofDownCount.setText(TextUtil.parseDownCount(soflist.downloadcount.trim())
							+ "次下载");
		viewHolder.sofDownLength.setText(soflist.size);
		// The score must parse as a double; "3.5" gives progress 3, while a non-numeric score
		// throws out of getView.
		viewHolder.sofRatingBar.setProgress(Double.valueOf(soflist.score).intValue());
		// img_default is passed with the logo address, presumably as the placeholder while the
		// image loads or fails.
		imageLoader.setImageNetResource(viewHolder.sofLogo, soflist.logo.trim(),true, R.drawable.img_default);
		Utils.D("  softlist.logo  \t" + soflist.logo.trim());
		return convertView;
	}
	class ViewHolder{
		TextView sofName;
		TextView sofSummary;
		ImageView sofLogo;
		TextView sofDownText,sofDownCount,sofDownLength;
		RelativeLayout downLayout;
		RatingBar sofRatingBar;
		TextView downBtn;
	}
}
