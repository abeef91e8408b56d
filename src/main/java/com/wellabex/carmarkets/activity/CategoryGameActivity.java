/*
 * Shows a grid of game categories fetched from the server, and opens a category's list screen when
 * a tile is tapped. onCreate looks up the views. onStart then checks connectivity: offline, it
 * shows the loading frame instead of the grid; online, it calls initData, which fills the
 * inherited params and hands them to RequestUtil.getNavi with this activity as the callback. The
 * reply comes back through onSuccess, which parses it into NaviCate items and installs a new
 * softAdapter. onError hides the grid again.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.List;

public class CategoryGameActivity extends BaseActivity {
	GridView sofGridView;
	softAdapter adapter;
	/**
	 * Set on each navigation reply; stays null until the first one, or whenever parsing yields
	 * null.
	 */
	List<Object> navigations;
	TextView nodata;
	/**
	 * Shown in place of the grid when there is no network or a request fails, and hidden once any
	 * reply succeeds.
	 */
	FrameLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_soft);
		sofGridView = (GridView) findViewById(R.id.soft_category_gridview);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without a network no request is made; the grid stays hidden until no_data is tapped or
		// the activity starts again.
		if (!Utils.isNetworkAvailable(this)) {
			loading.setVisibility(View.VISIBLE);
			sofGridView.setVisibility(View.GONE);
		} else {
			initData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes a dialog opened by initData whose reply has not arrived before the activity is
		// paused.
		stopProgressDialog();
	}

	/**
	 * apptype 1 here versus 2 on the soft screen; num 9 asks for as many items as naviBgRes has
	 * backgrounds.
	 */
	private void initData() {
		startProgressDialog();
		params.put("ac", "khd_cate");
		params.put("apptype", "1");
		params.put("num", "9");
		RequestUtil.getNavi(context, this, params);
	}

	private void initView() {
		sofGridView.setOnItemClickListener(onItemClick);
		nodata = (TextView) findViewById(R.id.no_data);
		loading = (FrameLayout) findViewById(R.id.loading);
		nodata.setOnClickListener(onclick);
	}

	/**
	 * Grid item clicks do nothing; taps are handled by the listener getView puts on each tile's
	 * navi_layout.
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {

		}
	};

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Retries the request directly, without checking connectivity again.
			case R.id.no_data:
				initData();
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Indexed by adapter position, so position 0 gets bg_brown and position 8 gets bg_black; the
	 * grid can colour at most nine tiles.
	 */
	int[] naviBgRes = { R.drawable.bg_brown, R.drawable.bg_green,
			R.drawable.bg_orange, R.drawable.bg_green_dark, R.drawable.bg_red,
			R.drawable.bg_blue_dark, R.drawable.bg_yellow,
			R.drawable.bg_blue_dark, R.drawable.bg_black };

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);
		// Every reply, whatever its method, closes the dialog and shows the grid before the method
		// is checked.
		stopProgressDialog();
		loading.setVisibility(View.GONE);
		sofGridView.setVisibility(View.VISIBLE);
		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_NAVIGATION:
			navigations = ResultUtil.parseNavi(obj);
			Utils.V("ACTION_GET_API_PHP_NAVIGATION " + obj.toString());
			// When parsing gives null, any earlier adapter stays in place.
			if (navigations != null) {
				adapter = new softAdapter(navigations);
				sofGridView.setAdapter(adapter);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		super.onError(method, statusCode);
		stopProgressDialog();
		loading.setVisibility(View.VISIBLE);
		sofGridView.setVisibility(View.GONE);
	}

	/**
	 * Binds each NaviCate to a tile with its title, a position-based background and an icon chosen
	 * by category id.
	 */
	class softAdapter extends BaseAdapter {
		ViewHolder holder = null;
		List<Object> lists;

		public softAdapter(List<Object> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are read straight from lists in getView, not through this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Child views are looked up only for newly inflated rows; recycled rows reuse the
			// ViewHolder kept in their tag.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.navigation_bg, null);
				holder = new ViewHolder();
				holder.naviImg = (ImageView) view
						.findViewById(R.id.navigation_img);
				holder.naviLayout = (LinearLayout) view
						.findViewById(R.id.navi_layout);
				holder.naviTitle = (TextView) view
						.findViewById(R.id.navigation_title);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The list is typed as Object, so anything other than a NaviCate fails this cast at
			// runtime.
			final NaviCate navi = (NaviCate) lists.get(position);
			holder.naviTitle.setText(navi.categoryname);
			holder.naviLayout.setBackgroundResource(naviBgRes[position]);
			// A new listener on each bind captures this row's navi, so a recycled view opens the
			// category it now shows.
			holder.naviLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.navi_layout:
						startActivity(new Intent(CategoryGameActivity.this,
								UniversalSoftActivity.class).putExtra(
								"category", navi));
						break;

					default:
						break;
					}
				}

			});

			// categoryid must be a numeric string after trimming, else Integer.valueOf throws
			// NumberFormatException. Only 69 yields img_recommend; every other id, listed or not,
			// gets img_game.
			switch (Integer.valueOf(navi.categoryid.trim())) {
			case 18:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			case 19:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			case 22:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			case 46:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			case 47:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			case 48:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			case 50:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			case 63:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;

			case 69:
				holder.naviImg.setImageResource(R.drawable.img_recommend);
				break;
			default:
				holder.naviImg.setImageResource(R.drawable.img_game);
				break;
			}
			return view;
		}

	}

	/**
	 * Caches the three child views of navigation_bg so each inflated row is searched only once.
	 */
	class ViewHolder {
		ImageView naviImg;
		TextView naviTitle;
		LinearLayout naviLayout;
	}
}
