/*
 * Shows a header of three fixed shortcut tiles (game, chat, recommend) above a grid of up to six
 * categories fetched from the server, each opening a list screen when tapped. onCreate looks up
 * the views and creates naviChat and the shared lists. onStart calls initData when a network is
 * available. onSuccess parses the reply, copies the chat category's id into naviChat by matching
 * its name, copies the first six categories into lists, and then creates the adapter or refreshes
 * it. The chat shortcut sends naviChat, so its id is set only after a reply containing that
 * category has arrived.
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

import com.wellabex.carmarkets.Constants;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategorySoftActivity extends BaseActivity {
    GridView sofGridView;
    softAdapter adapter;
    List<Object> navigations;
    TextView nodata;
    FrameLayout loading;
    /**
     * The same list object is handed to softAdapter, so refilling it here and calling
     * notifyDataSetChanged updates the grid without a new adapter.
     */
    List<Object> lists;
    /**
     * Six backgrounds indexed by position, matching the six items at most that onSuccess copies
     * into lists.
     */
    int[] naviBgRes = {
            R.drawable.bg_green,
            R.drawable.bg_orange,
            R.drawable.bg_green_dark,
            R.drawable.bg_blue_dark,
            R.drawable.bg_black,
            R.drawable.bg_yellow,};
    /**
     * Reused for every tap on the chat shortcut; onSuccess fills in its categoryid, and until then
     * it holds only what a new NaviCate starts with.
     */
    NaviCate naviChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_soft);
        initView();
        naviChat = new NaviCate();
        lists = new ArrayList<Object>();
    }

    /**
     * Sends apptype 2 and no num, unlike the game screen; the length of the reply is capped
     * afterwards in onSuccess.
     */
    private void initData() {
        startProgressDialog();
        params.put("ac", "khd_cate");
        params.put("apptype", "2");
        RequestUtil.getNavi(context, this, params);
    }

    LinearLayout gameLayout;
    LinearLayout chatLayout;
    LinearLayout recomLayout;
    /**
     * Holds the three shortcut tiles; hidden together with the grid when offline and shown again
     * on success.
     */
    LinearLayout head;

    private void initView() {
        head = (LinearLayout) findViewById(R.id.soft_fixed_layout);
        sofGridView = (GridView) findViewById(R.id.soft_category_gridview);
        nodata = (TextView) findViewById(R.id.no_data);
        loading = (FrameLayout) findViewById(R.id.loading);
        nodata.setOnClickListener(onclick);
        // Grid item clicks do nothing; each tile's navi_layout carries its own listener, set in
        // getView.
        sofGridView.setOnItemClickListener(onItemClick);
        gameLayout = (LinearLayout) findViewById(R.id.game_layout);
        chatLayout = (LinearLayout) findViewById(R.id.chat_layout);
        recomLayout = (LinearLayout) findViewById(R.id.recommend_layout);
        gameLayout.setOnClickListener(onclick);
        chatLayout.setOnClickListener(onclick);
        recomLayout.setOnClickListener(onclick);
    }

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
                case R.id.no_data:
                    initData();
                    break;
                case R.id.game_layout:
                    // The game shortcut builds its category entirely from constants, so it works
                    // before any reply has arrived.
                    NaviCate navi = new NaviCate();
                    navi.setCategoryid(Constants.GAME_CATEGORY_ID);
                    navi.setCategoryname(Constants.GAME_ENTERTAINMENT_CN);
                    startActivity(new Intent(CategorySoftActivity.this, UniversalSoftActivity.class).putExtra("category", navi));
                    break;
                case R.id.chat_layout:
                    // Only the name is set here; the id comes from the last reply that held the
                    // chat category, and stays unset if none did.
                    naviChat.setCategoryname(Constants.CHAT_CONMUNICA_CN);
                    Utils.D("\tchat_layout id  " + naviChat.categoryid);
                    startActivity(new Intent(CategorySoftActivity.this, UniversalSoftActivity.class).putExtra("category", naviChat));
                    break;
                case R.id.recommend_layout:
                    // The recommend shortcut sends a category with only a name, and goes to
                    // SoftActivity rather than UniversalSoftActivity.
                    NaviCate naviRecom = new NaviCate();
                    naviRecom.setCategoryname(Constants.EDIT_RECOM_CN);
                    startActivity(new Intent(CategorySoftActivity.this, SoftActivity.class).putExtra("category", naviRecom));
                    break;
                default:
                    break;
            }

        }


    };

    @Override
    protected void onStart() {
        super.onStart();
        // Offline, the header is hidden along with the grid and no request is made; tapping
        // no_data sends the request.
        if (!Utils.isNetworkAvailable(this)) {
            loading.setVisibility(View.VISIBLE);
            sofGridView.setVisibility(View.GONE);
            head.setVisibility(View.GONE);
        } else {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a progress dialog still open from initData when the activity is paused.
        stopProgressDialog();
    }


    @Override
    public void onSuccess(int method, Object obj) {
        super.onSuccess(method, obj);
        loading.setVisibility(View.GONE);
        head.setVisibility(View.VISIBLE);
        sofGridView.setVisibility(View.VISIBLE);
        switch (method) {
            case MaxApi.ACTION_GET_API_PHP_NAVIGATION:

                navigations = ResultUtil.parseNavi(obj);
                if (navigations != null) {
                    for (int i = 0; i < navigations.size(); i++) {
                        NaviCate navi = (NaviCate) navigations.get(i);

                        // Matching uses the trimmed name. If several categories match, the last
                        // one's id wins; a null categoryname throws here.
                        if (navi.categoryname.trim().equals(Constants.CHAT_CONMUNICA_CN)) {
                            naviChat.setCategoryid(navi.categoryid);
                            Utils.D("\tnaviChat id  " + naviChat.categoryid);
                        }
                    }
                    // Any non-empty reply refills lists, with at most six categories.
                    if (navigations.size() > 0) {
                        // only the first six categories fit the grid backgrounds
                        lists.clear();
                        // A reply of nine categories copies indexes 0 to 5 and skips the rest, and
                        // a reply of three copies all three. An empty reply skips this block, so
                        // the previous categories stay shown.
                        for (int i = 0; i < navigations.size(); i++) {
                            if (i <= 5) {
                                lists.add(navigations.get(i));
                            }
                        }
                    }

                    // lists is assigned in onCreate and never set to null, so this branch either
                    // builds the adapter once or refreshes it in place.
                    if (lists != null) {
                        if (adapter == null) {
                            adapter = new softAdapter(lists);
                            sofGridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        super.onError(method, statusCode);
        // Unlike offline startup, failure leaves the header visible while the grid is hidden.
        loading.setVisibility(View.VISIBLE);
        sofGridView.setVisibility(View.GONE);
    }

    /**
     * Binds each NaviCate to a tile with its title, a position-based background and an icon loaded
     * from the network.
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
            // ViewHolder in their tag.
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
            // position ranges over lists, which onSuccess caps at six, so naviBgRes[position]
            // stays within its six entries.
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
                            startActivity(new Intent(CategorySoftActivity.this, UniversalSoftActivity.class).putExtra("category", navi));
                            break;

                        default:
                            break;
                    }
                }

            });

            // The trimmed logo path is appended to a fixed host prefix and passed to the inherited
            // imageLoader; a null logo throws here.
            imageLoader.setImageNetResource(holder.naviImg, "http://appstore.example" + navi.logo.trim());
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
