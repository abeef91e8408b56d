/*
 * Fills a grid with app cards built from a list of SoftwareList entries, each showing name,
 * summary, download count, size, rating and logo, plus a download button. Each cell is inflated
 * once from soft_detail_layout, and its child views are kept in a ViewHolder stored in the view's
 * tag, so a recycled cell is only re-bound with new data. The button's listener shows a fixed
 * toast.
 */
package com.wellabex.carmarkets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.aldetra.base.util.ImageLoaderUtil;
import cn.aldetra.base.util.ToastUtil;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.TextUtil;

import java.util.List;

public class DetailSoftGridAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * getView casts each entry to SoftwareList, so entries of any other type throw there.
	 */
	List<Object> sofLists ;
	ImageLoaderUtil imageLoader;
	GridView gridview;

	public DetailSoftGridAdapter(Context context, List<Object> sofLists,ImageLoaderUtil loader){
		this.context = context;
		this.sofLists = sofLists;
		imageLoader = loader;
		
	}
	
	public void setGridView(GridView girdView){
		gridview = girdView;
	}

	@Override
	public int getCount() {
		return sofLists.size()==0?0:sofLists.size();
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
		ViewHolder holder;
		if(convertView ==null){
			// The layout is inflated with a null root, so the grid does not supply layout params
			// for the root view.
			convertView = LayoutInflater.from(context).inflate(R.layout.soft_detail_layout, null);
			holder = new ViewHolder();
			holder.downBtn = (Button) convertView.findViewById(R.id.down_btn_detail);
			holder.sofDownCount = (TextView) convertView.findViewById(R.id.down_lengths);
			holder.sofDownLength = (TextView) convertView.findViewById(R.id.down_length);
			holder.sofName = (TextView) convertView.findViewById(R.id.app_name_text);
			holder.sofSummary = (TextView) convertView.findViewById(R.id.app_summary_text);
			holder.sofLogo = (ImageView) convertView.findViewById(R.id.app_detail_img);
			holder.sofRatingBar = (RatingBar) convertView.findViewById(R.id.down_ratingbar);
			holder.downLayout = (LinearLayout) convertView.findViewById(R.id.down_layout);
			// The holder rides on the view's tag, so a recycled convertView skips the findViewById
			// lookups in the else branch.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SoftwareList soflist = (SoftwareList) sofLists.get(position);
		// name, briefsummary, downloadcount and logo are trimmed, so a null in any of them throws
		// a NullPointerException; size is set untrimmed.
		holder.sofName.setText(soflist.name.trim());
		holder.sofSummary.setText(soflist.briefsummary.trim());
		// The count string is formatted by TextUtil.parseDownCount and then given a fixed suffix.
		holder.sofDownCount.setText(TextUtil.parseDownCount(soflist.downloadcount.trim())+"次下载");
		holder.sofDownLength.setText(soflist.size);
		// The score is truncated toward zero, as in the other grid adapters, so "4.7" gives 4.
		holder.sofRatingBar.setProgress(Double.valueOf(soflist.score).intValue());
		// img_default is passed as the placeholder drawable for the logo.
		imageLoader.setImageNetResource(holder.sofLogo, soflist.logo.trim(),true, R.drawable.img_default);
		// A new listener is attached on every bind, replacing the one a recycled cell carried.
		holder.downBtn.setOnClickListener(new OnClick(context));
		return convertView;
	}
	/**
	 * The listener holds only a context, not a position, so every cell's button shows the same
	 * toast.
	 */
	class OnClick implements View.OnClickListener {
		
		Context context;
		
		public OnClick(Context context){
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			ToastUtil.toast(context, " down Btn onclick");
		}
		
	}
	
	class ViewHolder {
		Button downBtn;
		ImageView sofLogo;
		TextView sofName;
		TextView sofSummary;
		TextView sofDownCount;
		TextView sofDownLength;
		RatingBar sofRatingBar;
		LinearLayout downLayout;
	}

}
