/*
 * Shows a list of app entries as grid rows. getView inflates soft_detail_layout only when it is
 * not given a recycled view, caches the child views in a ViewHolder stored as the view's tag, then
 * fills name, summary, download count, size, rating and logo from the SoftwareList at that
 * position. The logo is fetched through the supplied ImageLoaderUtil, with img_default shown as
 * the placeholder.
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

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.TextUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.List;

public class SoftRelateGridAdapter extends BaseAdapter {
	Context context;
	/**
	 * Every element must be a SoftwareList because getView casts each one, so any other type
	 * throws ClassCastException; a null list makes getCount report 0 rows.
	 */
	List<Object> sofLists;
	ImageLoaderUtil imageLoader;
	public SoftRelateGridAdapter(Context mContext,List<Object> softwareLists,ImageLoaderUtil iLoader){
		this.context=mContext;
		this.sofLists=softwareLists;
		this.imageLoader=iLoader;
	}

	@Override
	public int getCount() {
		return sofLists==null?0:sofLists.size();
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
		// Views are inflated only when no convertView is handed in; otherwise the holder cached in
		// the tag is reused, so the findViewById lookups run once per row view, not once per bind.
		ViewHolder holder = null;  
		if (convertView == null) {  
			convertView = LayoutInflater.from(context).inflate(R.layout.soft_detail_layout, null);  
			holder = new ViewHolder();    
			holder.downBtn = (TextView)convertView.findViewById(R.id.down_btn_detail);
			holder.sofDownCount=(TextView) convertView.findViewById(R.id.down_lengths);
			holder.sofDownLength=(TextView) convertView.findViewById(R.id.down_length);
			holder.sofName=(TextView) convertView.findViewById(R.id.app_name_text);
			holder.sofSummary=(TextView) convertView.findViewById(R.id.app_summary_text);
			holder.sofLogo=(ImageView) convertView.findViewById(R.id.app_detail_img);
			holder.sofRatingBar=(RatingBar) convertView.findViewById(R.id.down_ratingbar);
			holder.downLayout=(RelativeLayout) convertView.findViewById(R.id.down_layout);
			
			convertView.setTag(holder);  
		} else {  
			holder = (ViewHolder)convertView.getTag();  
		}  
		// Each bound field is trimmed or parsed, so name, briefsummary, downloadcount, score and
		// logo must all be non-null here.
		SoftwareList soflist=(SoftwareList) sofLists.get(position);
		holder.sofName.setText(soflist.name.trim());
		holder.sofSummary.setText(soflist.briefsummary.trim());
		holder.sofDownCount.setText(TextUtil.parseDownCount(soflist.downloadcount.trim())+"次下载");
		holder.sofDownLength.setText(soflist.size);
		// score is parsed as a decimal string and truncated toward zero, e.g. "4.7" gives progress
		// 4; a non-numeric score throws NumberFormatException.
		holder.sofRatingBar.setProgress(Double.valueOf(soflist.score).intValue());
		imageLoader.setImageNetResource(holder.sofLogo, soflist.logo.trim(), true, R.drawable.img_default);
		Utils.D("  softlist.logo  \t"+soflist.logo.trim());
		return convertView;
	}
	class OnClick implements View.OnClickListener{
		Context context;
		public OnClick(Context context){
			this.context=context;
		}
		@Override
		public void onClick(View v) {
		
		}
	}
	class ViewHolder {
		TextView sofName;
		TextView sofSummary;
		TextView sofDownText;
		TextView sofDownLength;
		TextView downBtn;
		TextView sofDownCount;
		ImageView sofLogo;
		RatingBar sofRatingBar;
		RelativeLayout downLayout;
	}
	


}
