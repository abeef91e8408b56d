/*
 * Lists the user's non-system installed apps whose version the server reports as different, and
 * lets each one be uninstalled from a grid. onCreate registers a package-removed receiver, then
 * GetDataTask reads local app info into localApks in the background and sends the joined package
 * names through RequestUtil.doUpdate. onSuccess handles the reply under
 * ACTION_GET_API_PHP_DO_UPDATE, compares it with localApks in checkUpdate and posts the result to
 * MyHandler. MyHandler fills the grid (what 1) or drops an uninstalled row (what 0). The fields
 * pkgName, pos and apk carry the row picked for uninstall from the delete button to the receiver
 * and handler, so only the last tapped row is tracked.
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

import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.model.UpdateDetail;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManageUpdateActivity extends BaseActivity {
	GridView sofGridView;
	TextView hintText,title;
	View searchBar;
	ImageView noNeccsary, voiceBtn, backBtn;
	ArrayList<HashMap<String, Object>> localApks;
	HashMap<String, Object> apkInfo, apk;
	InstallAdapter adapter;
	MyHandler handler;
	ArrayList<UpdateDetail> updateDetails;
	UnInstallReceiver unInstallReceiver;
	IntentFilter filter;
	/**
	 * Compared against each received broadcast's action in UnInstallReceiver.
	 */
	String Package_Remove = Intent.ACTION_PACKAGE_REMOVED;
	/**
	 * Set when a delete button is tapped; MyHandler matches it against the removed package name,
	 * and the empty start value matches no real package.
	 */
	String pkgName = "";
	int pos = -10;
	TextView categoryMenu, searchTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_installed);
		unInstallReceiver = new UnInstallReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// ACTION_PACKAGE_REMOVED broadcasts carry a "package:" data URI, so without this scheme
		// the filter would match none of them.
		filter.addDataScheme("package");
		// Paired with unregisterReceiver in onDestroy; both must stay in these callbacks to avoid
		// leaking the receiver.
		registerReceiver(unInstallReceiver, filter);
		localApks = new ArrayList<HashMap<String, Object>>();
		apk = new HashMap<String, Object>();
		handler = new MyHandler();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {
		// 检查更新
		startProgressDialog();
		new GetDataTask().execute();
	}

	class GetDataTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			// Reassigns the shared field from the worker thread; checkUpdate later reads this same
			// list when the server reply arrives.
			localApks = Utils.getNoSystemApkInfo(context);
			if (localApks.size() > 0) {
				// 获取本地安装包信息
				StringBuffer sb = new StringBuffer();
				for (HashMap<String, Object> appInfo : localApks) {
					// Joins the names with a "@@@" separator, e.g. "a.b" and "c.d" give
					// "a.b@@@c.d@@@".
					sb.append((appInfo.get("package").toString()) + "@@@");
				}
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("ac", "khd_installation");
				// Drops the trailing separator, so "a.b@@@c.d@@@" becomes "a.b@@@c.d"; the size
				// check above guarantees at least one separator to cut.
				data.put("packs", sb.subSequence(0, sb.length() - 3).toString());
				RequestUtil.doUpdate(context, ManageUpdateActivity.this, data);
				return localApks;
			}
			// With no non-system apps no request is sent, so onSuccess never fires and the grid
			// stays in its layout state.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			stopProgressDialog();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unInstallReceiver);
	}

	private void initView() {
		noNeccsary = (ImageView) findViewById(R.id.manage_hint_view);
		searchBar = findViewById(R.id.search_layout);
		voiceBtn = (ImageView) searchBar.findViewById(R.id.voice_btn);
		backBtn = (ImageView) searchBar.findViewById(R.id.back_img_btn);
		searchTv = (TextView) searchBar.findViewById(R.id.search_tv);
		categoryMenu = (TextView) searchBar.findViewById(R.id.category_menu);
		title=(TextView) searchBar.findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.can_update));
		voiceBtn.setOnClickListener(onClick);
		backBtn.setOnClickListener(onClick);
		searchTv.setOnClickListener(onClick);
		categoryMenu.setOnClickListener(onClick);
		hintText = (TextView) findViewById(R.id.manage_hint);
		sofGridView = (GridView) findViewById(R.id.manage_gridview);
		sofGridView.setClickable(true);
		sofGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Utils.D(" onitemclick	position "+position);
				// The item is the HashMap returned by InstallAdapter.getItem; its package name
				// looks up the stored SoftwareList passed to the detail screen.
				String package_name= ((HashMap<String, Object>)sofGridView.getItemAtPosition(position)).get("package").toString();
				SoftwareList sof= mDbManager.getHistoryByPakageName(package_name);
				startActivity(new Intent(ManageUpdateActivity.this,SoftDetailActivity.class).putExtra("software", sof));
			}
		});
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so MyHandler's removal from appInfos
	 * changes what the grid shows.
	 */
	class InstallAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> appInfos;

		public InstallAdapter(ArrayList<HashMap<String, Object>> localApks) {
			this.appInfos = localApks;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.down_soft_detail, null);
				holder = new ViewHolder();
				holder.appLength = (TextView) view.findViewById(R.id.down_length);
				holder.appLogo = (ImageView) view.findViewById(R.id.app_detail_img);
				holder.appName = (TextView) view.findViewById(R.id.app_name);
				holder.softType = (TextView) view.findViewById(R.id.mobile_type_text);
				holder.versionTv = (TextView) view.findViewById(R.id.app_version);
				holder.deleteBtn = (ImageButton) view.findViewById(R.id.delete_btn);
				holder.deleteTv = (TextView) view.findViewById(R.id.delete_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			HashMap<String, Object> appInfo = appInfos.get(position);
			holder.appName.setText(appInfo.get("appname").toString());
			holder.versionTv.setText("版本号:"
					+ appInfo.get("version_name").toString());
			// The size entry is parsed as a long; a non-numeric value would throw
			// NumberFormatException here.
			holder.appLength.setText(Utils.getAppSizeByMb(Long.valueOf(appInfo.get("size")
					.toString())));
			holder.appLogo.setImageDrawable((Drawable) appInfo.get("icon"));
			// A fresh listener is bound on every getView so a recycled view always points at its
			// current row's appInfo and position.
			holder.deleteBtn.setOnClickListener(new MyOnClick(appInfo) {
				@Override
				void click(View v, HashMap<String, Object> appInfo) {
					switch (v.getId()) {
					case R.id.delete_btn:
						// Records the row before starting the uninstall so the later removal
						// broadcast can be matched back to it.
						pos = position;
						pkgName = appInfo.get("package").toString().trim();
						apk = appInfo;
						deleteApk(appInfo);
						break;
					default:
						break;
					}
				}
			});
			return view;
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
			return appInfos == null ? 0 : appInfos.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Only swaps the backing list; the caller must still call notifyDataSetChanged for the
		 * grid to redraw.
		 */
		public void notifyDataChanged(ArrayList<HashMap<String, Object>> localApks) {
			this.appInfos = localApks;
		}

	}

	/**
	 * Binds one row's appInfo to a click listener so the subclass's click receives it along with
	 * the clicked view.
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

	protected void deleteApk(HashMap<String, Object> appInfo) {
		Utils.uninstallApk(context, appInfo.get("package").toString());
	}

	class ViewHolder {
		TextView appName;
		TextView versionTv;
		ImageView appLogo;
		TextView appLength;
		TextView softType;
		ImageButton deleteBtn;
		TextView deleteTv;
	}

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);
		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_DO_UPDATE:
			updateDetails = new ArrayList<UpdateDetail>();
			// A null result leaves updateDetails empty, so checkUpdate then reports no updates.
			List<Object> lists = ResultUtil.parseUpdateList(obj);
			Utils.D(" ACTION_GET_API_PHP_DO_UPDATE "
					+ String.valueOf(ResultUtil.parseUpdateList(obj)));
			if (lists != null) {
				for (Object object : lists) {
					UpdateDetail detail = (UpdateDetail) object;
					updateDetails.add(detail);
					Utils.D(" packagename " + detail.sourceid + "  versioncode "
							+ detail.version);
				}
			}
			ArrayList<HashMap<String, Object>> updateApks = checkUpdate(context,
					updateDetails);
			for (HashMap<String, Object> hashMap : updateApks) {
				Utils.D(" hashmap new version " + hashMap.get("new_version")
						+ " hashmap old version " + hashMap.get("old_version"));
			}
			handler.sendMessage(handler.obtainMessage(1, checkUpdate(context, updateDetails)));
			break;

		default:
			break;
		}
	}

	/**
	 * For each local app, every UpdateDetail with the same package id (sourceid) and a different
	 * version string adds a copy of the local entry with new_version and old_version keys. The
	 * check is string inequality, not ordering: local "1.10" against server "1.2" counts as an
	 * update, and so would a lower server version. Returns null when localApks is empty.
	 */
	ArrayList<HashMap<String, Object>> checkUpdate(Context mContext,
			ArrayList<UpdateDetail> sourceLists) {
		if (localApks.size() > 0) {
			ArrayList<HashMap<String, Object>> updateApks = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < localApks.size(); i++) {
				HashMap<String, Object> localApk = localApks.get(i);
				// Copies the local entry so the added keys never reach the maps held in localApks.
				HashMap<String, Object> updateApk = new HashMap<String, Object>(localApk);
				String oldVersion = localApk.get("version_name").toString();
				String packname = localApk.get("package").toString();
				for (UpdateDetail updateDetail : sourceLists) {
					if (packname.equals(updateDetail.sourceid)) {
						if (!oldVersion.equals(updateDetail.version)) {
							updateApk.put("new_version", updateDetail.version);
							updateApk.put("old_version", oldVersion);
							updateApk.put("new_size", updateDetail.version);
							Utils.D("	oldversion " + oldVersion + "	NEW_VERSION "
									+ updateDetail.version);
							updateApks.add(updateApk);
						}
					}
				}
			}
			return updateApks;
		} else {
			return null;
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Removes a row only when the removed package is the one last tapped; apk is the
				// same map object that the adapter's list holds.
				if (pkgName.equals(msg.obj.toString())) {
					adapter.appInfos.remove(apk);
					adapter.notifyDataSetChanged();
				}
				break;
			// what 1: a non-empty list from checkUpdate fills the grid; anything else shows the
			// hint view.
			case 1:
				if (!((List<?>) msg.obj).isEmpty()) {
					sofGridView.setAdapter(adapter = new InstallAdapter((ArrayList<HashMap<String, Object>>) msg.obj));
					noNeccsary.setVisibility(View.GONE);
					sofGridView.setVisibility(View.VISIBLE);
				} else {
					noNeccsary.setVisibility(View.VISIBLE);
					sofGridView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	class UnInstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Package_Remove)) {
				// For a URI like "package:com.x" this yields "com.x".
				String packageName = intent.getData().getSchemeSpecificPart();
				Toast.makeText(context, "卸载成功" + packageName, Toast.LENGTH_LONG).show();
				// Hands the update to MyHandler with the tapped position as arg1.
				handler.sendMessage(handler.obtainMessage(0, pos, 0, packageName));
			}
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_tv:
				startActivity(new Intent(ManageUpdateActivity.this, SearchActivity.class));
				break;
			case R.id.category_menu:
				startActivity(new Intent(ManageUpdateActivity.this, CategoryActivity.class));
				break;
			case R.id.back_img_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onError(int method, int errorcode) {
		super.onError(method, errorcode);
	}

}
