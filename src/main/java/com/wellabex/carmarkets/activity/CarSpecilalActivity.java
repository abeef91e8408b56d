/*
 * Shows a paged grid of apps from the server category "车载专属". initData opens the progress dialog
 * and getRankData sends page requestNum through RequestUtil; onSuccess parses the result, replaces
 * or extends softwareLists and binds it to the grid adapter. Pulling down reloads page 1, and
 * pulling up asks for the next page until a page parses to null and clears moreData. Without
 * network, or after an error, the loading view replaces the grid; tapping the no-data view retries
 * the current page, and tapping an app opens SoftDetailActivity.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.SoftDetailGridAdapter;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class CarSpecilalActivity extends BaseActivity {

    private GridView mGridView;
    FrameLayout loading;
    LinearLayout refreshLayout;
    PullToRefreshGridView refreshGridView;
    TextView nodata;
    /**
     * Hides BaseActivity.params; requests on this screen are built in this map only.
     */
    HashMap<String, Object> params;
    List<Object> softwareLists;
    SoftDetailGridAdapter adapter;
    /**
     * Set false when a page parses to null; while it is false, a pull-up sends nothing.
     */
    boolean moreData = true;
    /**
     * Page number, starting at 1; this instance field hides the static one in BaseActivity.
     */
    int requestNum = 1;
    String cid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_gridview);
        requestNum = 1;

        params = new HashMap<String, Object>();
        InitView();
        initData();
    }

    private void initData() {
        startProgressDialog();
        getRankData();
    }

    private void getRankData() {
        // The map is cleared first so keys from an earlier request never carry over; the page goes
        // as a string, e.g. page 3 sends "3".
        params.clear();
        params.put("ac", "khd_applist");
        params.put("cname", "车载专属");
        RequestUtil.getNoCacheRequestNum(context, this, params, requestNum + "");

    }


    private void InitView() {
        nodata = (TextView) findViewById(R.id.no_data);
        nodata.setOnClickListener(onclick);
        loading = (FrameLayout)findViewById(R.id.loading);
        refreshLayout = (LinearLayout)findViewById(R.id.refresh_layout);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.soft_refresh_gridview);
        refreshGridView.setMode(Mode.BOTH);
        mGridView = refreshGridView.getRefreshableView();
        mGridView.setOnItemClickListener(onItemClick);
        refreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                requestNum = 1;
                initData();
                // The pull indicator closes right after the request is sent, not when the response
                // arrives; the progress dialog covers the wait.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // After a null page, further pull-ups only close the indicator; a pull-down sets
                // requestNum back to 1, and a non-null page 1 turns moreData on again.
                if (moreData) {
                    requestNum = requestNum + 1;
                    initData();
                }
                refreshView.onRefreshComplete();
            }
        });
    }

    OnItemClickListener onItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid items come from parseSoftList's List<Object>; this cast expects each one to be
            // a SoftwareList.
            SoftwareList soft = (SoftwareList) mGridView.getItemAtPosition(position);
            startActivity(new Intent(CarSpecilalActivity.this, SoftDetailActivity.class).putExtra("software", soft));
        }
    };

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
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs after onCreate and on each return to the screen, so every return
        // re-requests the page in requestNum.
        if (!Utils.isNetworkAvailable(this)){
            loading.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }else {
            initData();
        }
    }

    @Override
    public void onSuccess(int action, Object result) {
        super.onSuccess(action, result);
        stopProgressDialog();
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // Only ACTION_GET_API_PHP_NO_CACHE_GET results are parsed; any other action just hides the
        // dialog and shows the grid.
        switch (action){
            case MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET:
                Utils.V("ACTION_GET_API_PHP_NO_CACHE_GET "+result.toString());
                List<Object> lists;
                try {
                    lists = ResultUtil.parseSoftList(result);
                    if (lists != null) {
                        moreData = true;
                        // first page replaces the list, later pages are appended unless already present
                        if (requestNum == 1) {
                            softwareLists = lists;
                        }
                        // Example: page 1 with 20 items makes softwareLists that same list, so
                        // containsAll is true and nothing is added; page 2 with 20 new items grows
                        // it to 40; the same page 2 arriving again is skipped. Nothing is appended
                        // while the list is null or empty.
                        if (softwareLists == null || softwareLists.size() == 0 || softwareLists.containsAll(lists)) {

                        } else {
                            softwareLists.addAll(softwareLists.size(), lists);
                        }
                        // Page 1 gets a new adapter for the new list object; later pages grew that
                        // same object in place, so notifying the existing adapter is enough.
                        if (adapter == null || requestNum == 1) {

                            adapter = new SoftDetailGridAdapter(this, softwareLists, imageLoader);
                            adapter.setGridView(refreshGridView);
                            mGridView.setAdapter(adapter);
                        } else {
                            adapter.setGridView(refreshGridView);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        moreData = false;
                        ToastUtil.showToast(this, R.string.no_more_date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(int action, int errorCode) {
        super.onError(action, errorCode);
        stopProgressDialog();
        // softwareLists and requestNum are left as they are, so a later retry asks for the same
        // page.
        refreshLayout.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.no_data:
                    initData();
                    break;
            }
        }
    };

}
