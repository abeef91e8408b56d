/*
 * Lists the device's non-system apps in a grid, with a count of them in a header text. initData
 * shows the progress dialog and starts GetDataTask, which reads the app list on a background
 * thread. onPostExecute then closes the dialog, sets the count and installs an anonymous adapter
 * over the result. Each app is a map whose "size", "icon" and "appname" entries fill one cell. Its
 * search bar opens the search or category screens or closes this one.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldetra.base.util.ToastUtil;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageDownActivity extends BaseActivity {

	/**
	 * Scratch map for the app being bound in getView; each cell overwrites it, so it holds only
	 * the last one bound.
	 */
	HashMap<String,Object> apk;
	
	ImageView backBtn;
	ImageView voiceBtn;
	TextView searchTv;
	TextView categoryMenu;

	GridView sofGridView;
	TextView taskCount;
	TextView title;
	View searchBar;
	
	/**
	 * Replaced by the background task with the list from Utils.getNoSystemApkInfo; the adapter
	 * reads the task result, not this field.
	 */
	ArrayList<HashMap<String,Object>> localApks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_down);
		localApks = new ArrayList<HashMap<String,Object>>();
		apk = new HashMap<String, Object>();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	private void initData() {
		startProgressDialog();
		new GetDataTask().execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the dialog if the screen is left before the task ends; onPostExecute closes it
		// again on completion.
		stopProgressDialog();
	}

	class GetDataTask extends AsyncTask<Void, Void, ArrayList<HashMap<String,Object>>> {

		@Override
		protected ArrayList<HashMap<String,Object>> doInBackground(Void... params) {
			// Runs off the main thread, where reading the package list does not block the UI.
			localApks = Utils.getNoSystemApkInfo(context);
			if(localApks!=null)
				return localApks;
			else {
				ToastUtil.toast("暂无已下载应用数据");
				// A null result still reaches onPostExecute, which shows a count of 0 and an
				// adapter whose getCount returns 0.
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(final ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// The count comes from the result size: 5 apps give 5, and a null or empty result
			// gives 0.
			if(result != null && result.size() > 0) 
				taskCount.setText(result.size()+"个下载任务");
			else
				taskCount.setText("0个下载任务");
			// Each task run installs a fresh adapter that holds the final result, so a later
			// change to localApks does not alter what it shows.
			sofGridView.setAdapter(new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder = null;
					// A view is inflated only when none is recycled; a recycled view keeps its
					// ViewHolder in the tag, which skips the child lookups.
					if(convertView == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.download_manage_listview_detail, null);
						holder = new ViewHolder();
						holder.appLength = (TextView) convertView
								.findViewById(R.id.download_length);
						holder.appLogo = (ImageView) convertView.findViewById(R.id.img_detail_logo);
						holder.appName = (TextView) convertView.findViewById(R.id.detail_app_down_name);
						holder.currentTv = (TextView) convertView.findViewById(R.id.down_current_length_tv);
						holder.downBtn = (Button) convertView.findViewById(R.id.downbtn);
						holder.downStatus = (TextView) convertView.findViewById(R.id.down_status);
						holder.loadingLayout = (RelativeLayout) convertView.findViewById(R.id.loading_layout);
						holder.loadProgressBar = (ProgressBar) convertView.findViewById(R.id.loadProgressBar);
						holder.percentTv = (TextView) convertView.findViewById(R.id.down_percent_hint_tv);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					apk = result.get(position);
					// The "size" entry is turned into text and parsed as a long before
					// Utils.getAppSize formats it, so it must hold a whole number.
					holder.appLength.setText(Utils.getAppSize(Long.valueOf(apk.get("size").toString())));
					// The "icon" entry must be a Drawable and "appname" must be present for the
					// cast and toString to succeed.
					holder.appLogo.setImageDrawable((Drawable) apk.get("icon"));
					holder.appName.setText(apk.get("appname").toString());
					
					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return result.get(position);
				}
				
				@Override
				public int getCount() {
					return result == null ? 0 : result.size();
				}
			});
			
		}
	}
	
	private void initView() {
		sofGridView = (GridView) findViewById(R.id.manage_down_gridview);
		taskCount = (TextView) findViewById(R.id.down_task_count);
		searchBar = findViewById(R.id.search_layout);
		voiceBtn = (ImageView) searchBar.findViewById(R.id.voice_btn);
		backBtn = (ImageView) searchBar.findViewById(R.id.back_img_btn);
		searchTv = (TextView) searchBar.findViewById(R.id.search_tv);
		categoryMenu = (TextView) searchBar.findViewById(R.id.category_menu);
		title = (TextView) searchBar.findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.can_update));
		voiceBtn.setOnClickListener(onClick);
		backBtn.setOnClickListener(onClick);
		searchTv.setOnClickListener(onClick);
		categoryMenu.setOnClickListener(onClick);
	}
	
	
	
	/**
	 * Serves the search bar children; the voice button has this listener but no case, so tapping
	 * it does nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_tv:
				startActivity(new Intent(ManageDownActivity.this,SearchActivity.class));
				break;
			case R.id.category_menu:
				startActivity(new Intent(ManageDownActivity.this,CategoryActivity.class));
				break;
			case R.id.back_img_btn:
				finish();
			default:
				break;
			}
		}
	};
	
	/**
	 * Caches one cell's child views; getView fills only the logo, name and length, and the rest
	 * stay as the layout sets them.
	 */
	class ViewHolder {
		ImageView appLogo;
		TextView appName;
		TextView appLength;
		TextView percentTv;
		TextView currentTv;
		Button downBtn;
		RelativeLayout loadingLayout;
		TextView downStatus;
		ProgressBar loadProgressBar;
	}
}
