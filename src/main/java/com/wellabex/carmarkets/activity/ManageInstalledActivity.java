/*
 * Shows the user's installed non-system apps in a grid and lets each one be uninstalled from its
 * tile. GetDataTask loads the list off the main thread, and MyHandler then switches between the
 * grid with its count and the hint text. The tile's delete button stores the chosen map in the apk
 * and pkgName fields before the system uninstaller starts. When UnInstallReceiver later hears of a
 * removed package that matches pkgName, MyHandler drops that map from localApks and refreshes the
 * adapter, which holds the same list object.
 */
package com.wellabex.carmarkets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * apk, pkgName and pos are written by the last delete click and read when the removal broadcast
 * arrives, so only one pending uninstall is tracked at a time.
 */
public class ManageInstalledActivity extends BaseActivity {

	View searchBar;
	TextView title, searchTv, categoryMenu, downCounts, hintText;
	ImageView backBtn, voiceBtn;
	GridView sofGridView;
	ArrayList<HashMap<String, Object>> localApks;
	HashMap<String, Object> apk;
	InstallAdapter adapter;
	UnInstallReceiver unInstallReceiver;
	IntentFilter filter;
	String Package_Remove = Intent.ACTION_PACKAGE_REMOVED;
	String pkgName = "";
	HashMap<String, Object> apkInfo;
	MyHandler handler;
	int pos = -10;

	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img_btn:
				finish();
				break;
			case R.id.category_menu:
				startActivity(new Intent(ManageInstalledActivity.this, CategoryActivity.class));
				break;
			case R.id.search_tv:
				startActivity(new Intent(ManageInstalledActivity.this, SearchActivity.class));
				break;
			case R.id.manage_hint:
				startActivity(new Intent(ManageInstalledActivity.this, NavigatationActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_installed);
		// The receiver needs the "package" data scheme because ACTION_PACKAGE_REMOVED broadcasts
		// carry a package: URI, so a filter with no data scheme would not match them. It is
		// unregistered in onDestroy.
		unInstallReceiver = new UnInstallReceiver();
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(unInstallReceiver, filter);
		localApks = new ArrayList<HashMap<String, Object>>();
		apk = new HashMap<String, Object>();
		// Handler() binds to the looper of the thread creating it, which is the main thread here,
		// so messages sent from doInBackground are handled on the UI thread.
		handler = new MyHandler();
		// Starting the load before initView is fine: the handler's messages and onPostExecute both
		// run on the main thread, so neither can run until onCreate has returned and the views
		// exist.
		initData();
		initView();
	}

	private void initData() {
		startProgressDialog();
		new GetDataTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unInstallReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is also closed in onPostExecute; closing it here covers leaving the screen
		// while loading.
		stopProgressDialog();
	}

	private void initView() {
		searchBar = findViewById(R.id.search_layout);
		voiceBtn = (ImageView) searchBar.findViewById(R.id.voice_btn);
		backBtn = (ImageView) searchBar.findViewById(R.id.back_img_btn);
		searchTv = (TextView) searchBar.findViewById(R.id.search_tv);
		categoryMenu = (TextView) searchBar.findViewById(R.id.category_menu);
		downCounts = (TextView) findViewById(R.id.down_count);
		title = (TextView) searchBar.findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.is_install));

		voiceBtn.setOnClickListener(onClick);
		backBtn.setOnClickListener(onClick);
		searchTv.setOnClickListener(onClick);
		categoryMenu.setOnClickListener(onClick);
		hintText = (TextView) findViewById(R.id.manage_hint);
		hintText.setText("还没发现好玩的？\r\n探索只属于你的精彩\r\n开始搜索");
		hintText.setOnClickListener(onClick);
		sofGridView = (GridView) findViewById(R.id.manage_gridview);
		sofGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Utils.D(" onitemclick\tposition " + position);
				// The item is the same map the adapter shows, so its "package" key leads to the
				// SoftwareList record that mDbManager keeps for that package name.
				HashMap<String, Object> app = (HashMap<String, Object>) sofGridView.getItemAtPosition(position);
				String package_name = app.get("package").toString();
				SoftwareList sof = mDbManager.getHistoryByPakageName(package_name);
				startActivity(new Intent(ManageInstalledActivity.this, SoftDetailActivity.class).putExtra("software", sof));
			}
		});
	}

	protected void deleteApk(HashMap<String, Object> appInfo) {
		Utils.uninstallApk(context, appInfo.get("package").toString());
	}

	/**
	 * Adapter over the list of app maps; each map supplies the keys "appname", "version_name",
	 * "size", "icon" and "package".
	 */
	class InstallAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> appInfos;

		public InstallAdapter(ArrayList<HashMap<String, Object>> lists) {
			super();
			appInfos = lists;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when there is no convertView to reuse,
			// and its child views are cached in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.down_soft_detail, null);
				holder = new ViewHolder();
				holder.appLength = (TextView) convertView.findViewById(R.id.down_length);
				holder.appLogo = (ImageView) convertView.findViewById(R.id.app_detail_img);
				holder.appName = (TextView) convertView.findViewById(R.id.app_name);
				holder.softType = (TextView) convertView.findViewById(R.id.mobile_type_text);
				holder.versionTv = (TextView) convertView.findViewById(R.id.app_version);
				holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.delete_btn);
				holder.deleteTv = (TextView) convertView.findViewById(R.id.delete_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HashMap<String, Object> appInfo = appInfos.get(position);
			holder.appName.setText(appInfo.get("appname").toString());
			holder.versionTv.setText("版本号:" + appInfo.get("version_name").toString());
			// "size" is parsed from its string form into a long, so a value that is not a whole
			// number would throw here.
			holder.appLength.setText(Utils.getAppSizeByMb(Long.valueOf(appInfo.get("size").toString())));
			holder.appLogo.setImageDrawable((Drawable) appInfo.get("icon"));
			// The listener is rebuilt on every bind, so a recycled row's button always acts on the
			// map and position shown now.
			holder.deleteBtn.setOnClickListener(new MyOnClick(appInfo) {

				@Override
				void click(View v, HashMap<String, Object> appInfo) {
					switch (v.getId()) {
					case R.id.delete_btn:
						pos = position;
						pkgName = appInfo.get("package").toString().trim();
						// Keeping the exact map object lets MyHandler remove it from localApks by
						// equality once the removal is confirmed.
						apk = appInfo;
						deleteApk(appInfo);
						break;

					default:
						break;
					}
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return appInfos.get(position);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which happens when GetDataTask found no apps and
			// returned null.
			return appInfos == null ? 0 : appInfos.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Only swaps the list reference; notifyDataSetChanged must still be called for the grid to
		 * redraw.
		 */
		public void notifyDataChanged(ArrayList<HashMap<String, Object>> lists) {
			this.appInfos = lists;
		}
	}

	class UnInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// For a package: URI the scheme-specific part is the bare package name, the same
				// form as the stored pkgName.
				String packageName = intent.getData().getSchemeSpecificPart();
				Toast.makeText(context, "卸载成功" + packageName, Toast.LENGTH_LONG).show();
				handler.sendMessage(handler.obtainMessage(0, pos, 0, packageName));
			}
		}
	}

	/**
	 * Message codes: what 1 comes from the loader, with arg1 0 meaning apps were found (arg2 holds
	 * the count) and arg1 1 meaning none were found; what 0 comes from the receiver, with obj
	 * holding the removed package name.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 0) {
					downCounts.setVisibility(View.VISIBLE);
					downCounts.setText("已安装(" + msg.arg2 + ")");
					sofGridView.setVisibility(View.VISIBLE);
					hintText.setVisibility(View.GONE);
				}
				if (msg.arg1 == 1) {
					hintText.setVisibility(View.VISIBLE);
					hintText.setText("还没发现好玩的？\r\n探索只属于你的精彩\r\n开始搜索");
					downCounts.setVisibility(View.GONE);
					sofGridView.setVisibility(View.GONE);
				}
				Utils.D(" 1-=-  msg.arg1  " + msg.arg1);
				break;
			case 0:
				// Removals not started by this screen's delete button, or removals of other
				// packages, fail this match and leave the list unchanged.
				if (pkgName.equals(msg.obj.toString())) {
					localApks.remove(apk);

					// For example, with 3 apps listed, removing one leaves size 2, so the count
					// label shows 2; removing the last one hides the grid and shows the hint.
					if (localApks.size() > 0) {
						downCounts.setVisibility(View.VISIBLE);
						hintText.setVisibility(View.GONE);
						sofGridView.setVisibility(View.VISIBLE);
						downCounts.setText("已安装(" + localApks.size() + ")");
					} else {
						downCounts.setVisibility(View.GONE);
						sofGridView.setVisibility(View.GONE);
						hintText.setVisibility(View.VISIBLE);
						hintText.setText("还没发现好玩的？\r\n探索只属于你的精彩\r\n开始搜索");
					}
					Utils.D(" 0  localApks.size() " + localApks.size());
					// The adapter holds the same list object as localApks, so the removal above is
					// what it redraws.
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	}

	/**
	 * Captures the app map when the listener is created and passes it to click with the clicked
	 * view.
	 */
	abstract class MyOnClick implements View.OnClickListener {
		HashMap<String, Object> appInfo;

		public MyOnClick(HashMap<String, Object> appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View v) {
			click(v, appInfo);
		}

		abstract void click(View v, HashMap<String, Object> appInfo);
	}

	class GetDataTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			// Replaces the localApks field from the background thread; the map created in onCreate
			// is discarded.
			localApks = Utils.getNoSystemApkInfo(context);

			if (localApks.size() > 0) {
				handler.sendMessage(handler.obtainMessage(1, 0, localApks.size()));
				return localApks;
			} else
				handler.sendMessage(handler.obtainMessage(1, 1, 0));
			// Returning null for an empty list gives the adapter a null list, which getCount
			// treats as zero rows.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			stopProgressDialog();
			adapter = new InstallAdapter(result);
			sofGridView.setAdapter(adapter);
		}
	}

	class ViewHolder {
		TextView appName;
		ImageView appLogo;
		TextView softType;
		TextView versionTv;
		TextView appLength;
		ImageButton deleteBtn;
		TextView deleteTv;
	}
}
