/*
 * Backs a GridView of hot apps. getView inflates the navigation_bg cell when there is no view to
 * recycle and keeps its image and title in a ViewHolder tag. It then sets the SoftwareList name as
 * text and loads the logo URL through the ImageLoaderUtil passed to the constructor.
 */
package com.wellabex.carmarkets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldetra.base.util.ImageLoaderUtil;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;

import java.util.List;

/**
 * 热门应用: a grid of apps, each cell showing the logo and the name.
 */
public class HotAppAdapter extends BaseAdapter {

	Context context;
	List<SoftwareList> hotApps;
	ImageLoaderUtil imageLoader;
	GridView gridView;

	public HotAppAdapter(Context context, List<SoftwareList> hotApps,
			ImageLoaderUtil loader, GridView gridView) {
		this.context = context;
		this.hotApps = hotApps;
		this.imageLoader = loader;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return hotApps == null ? 0 : hotApps.size();
	}

	@Override
	public Object getItem(int position) {
		return hotApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.navigation_bg, null);
			holder = new ViewHolder();
			// The holder spares recycled cells the findViewById lookups, because getTag returns
			// the holder stored with that cell.
			holder.appLogo = (ImageView) convertView.findViewById(R.id.navigation_img);
			holder.appName = (TextView) convertView.findViewById(R.id.navigation_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// name and logo are trimmed, so both must be non-null.
		SoftwareList soft = hotApps.get(position);
		holder.appName.setText(soft.name.trim());
		// Each logo is cached in memory and on disk, and img_default is shown while it loads, when
		// the URL is empty and when loading fails.
		imageLoader.setImageNetResource(holder.appLogo, soft.logo.trim(), true, R.drawable.img_default);
		return convertView;
	}

	class ViewHolder {
		ImageView appLogo;
		TextView appName;
	}
}
