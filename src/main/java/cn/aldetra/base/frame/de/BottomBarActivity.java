/*
 * Hosts child activities inside one ActivityGroup and switches between them with a bottom bar.
 * onCreate sets the layout, finds the content container and the bar container, then calls the
 * subclass's onCreated. setModulData stores the menu entries, builds the bar and its manager, and
 * shows entry 0. turnTargetView starts the entry's activity through the local activity manager and
 * passes its decor view to showView. showView keeps every decor view shown so far in a list and
 * makes only the current one visible.
 */
package cn.aldetra.base.frame.de;

import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.aldetra.R;
import cn.aldetra.base.App;
import cn.aldetra.base.frame.de.control.BottomBarManager;
import cn.aldetra.base.frame.de.control.CustomBottomBar;
import cn.aldetra.base.frame.de.entity.BottomMenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 由底部按钮来控制显示的模式。
 */
public abstract class BottomBarActivity extends ActivityGroup {

    /**
     * Created in initBottomBar and null until setModulData runs, which is why onDestroy checks it
     * before use.
     */
    private BottomBarManager mBottomBarManager;
    private CustomBottomBar mCustomBottomBar;
    /**
     * Decor views of the child activities shown so far, in first-shown order. Each one is added to
     * the container only once.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Menu entries indexed by bar position; null until setModulData, so an earlier turnTargetView
     * call fails inside the generic catch and shows the error toast.
     */
    private ArrayList<BottomMenuEntity> mData;

    private LinearLayout group_mainframe_custiom_content_container_ly;// 自定义的进入后的布局
    // 使用自定的按钮控制按钮组件
    private ViewGroup group_mainframe_custom_content_bottombar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_mainframe_cunstom_content);
        initView();
        // Called after the containers are found, so the subclass can call setModulData from here.
        onCreated(savedInstanceState);
    }

    private void initView() {
        group_mainframe_custiom_content_container_ly = (LinearLayout) findViewById(R.id.group_mainframe_custiom_content_container_ly);
        group_mainframe_custom_content_bottombar = (ViewGroup) findViewById(R.id.group_mainframe_custom_content_bottombar);
    }

    /**
     * 初始化模块
     *
     * @param data
     */
    protected void setModulData(ArrayList<BottomMenuEntity> data) {
        modulControl(data);
    }

    /**
     * 模块控制
     *
     * @param data
     */
    private void modulControl(ArrayList<BottomMenuEntity> data) {
        // The data is stored first because initBottomBar and turnTargetView both read mData.
        this.mData = data;// 数据

        initBottomBar();//初始化底部按钮
        turnTargetView(0);// 默认显示第一页

    }

    /**
     * 使用自定义的底部按钮(支持控制对应页面显示)
     */
    private void initBottomBar() {
        mCustomBottomBar = new CustomBottomBar(getApplicationContext(), group_mainframe_custom_content_bottombar, mData);
        mBottomBarManager = BottomBarManager.newInstance(group_mainframe_custom_content_bottombar);
        mBottomBarManager.registerListener();
        // Selecting position 0 here matches turnTargetView(0) in modulControl, so the highlighted
        // menu and the shown page agree.
        mBottomBarManager.selectMenu(0);
        mBottomBarManager.setListener(new BottomBarManager.BottomBarListener() {
            @Override
            public void onClick(int position) {
                turnTargetView(position);
            }
        });
    }

    /**
     * @param position
     * @Description: 跳转的View
     */
    public void turnTargetView(int position) {
        try {
            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(),
                    mData.get(position).getActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The position string is the child id, for example "2" for the third entry. Starting
            // the same id again with SINGLE_TOP reuses the running child, so the same decor view
            // comes back and showView finds it in the list.
            showView(getLocalActivityManager().startActivity(position + "",
                    intent).getDecorView());

        } catch (ActivityNotFoundException e) {
            // Thrown when the entry's class cannot be started as an activity. Other failures, such
            // as a position outside mData, fall through to the generic catch below.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "加载模块异常！找不到该模块", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "加载模块异常！模块出现未知错误", Toast.LENGTH_LONG).show();
        }
    }

    private void showView(View v) {
        boolean isContains = false;

        // 如果没有该模块，则显示，否则，隐藏或显示
        for (int i = 0; i < views.size(); i++) {
            // Every stored view except v is set to GONE and v is made VISIBLE; null entries are
            // skipped.
            if (views.get(i) != null && !views.get(i).equals(v)) {
                views.get(i).setVisibility(View.GONE);
            } else if (views.get(i) != null && views.get(i).equals(v)) {
                views.get(i).setVisibility(View.VISIBLE);
                isContains = true;
            }
        }

        // Example: tapping 0, then 1, then 0 gives the list [d0, d1]. The third call hides d1,
        // shows d0 and adds nothing.
        if (!isContains) {
            // 如果不包含该模块
            // 显示该模块
            group_mainframe_custiom_content_container_ly.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            views.add(v);
        }
    }

    /**
     * 调用软件退出函数 exit 并且finish
     */
    protected void exitApp() {
        // The cast expects the application object to be App; its exit runs first, then this
        // activity finishes.
        App app = (App) getApplication();
        app.exit();
        finish();
    }

    @Override
    protected void onDestroy() {
        // BottomBarManager's static instance would otherwise keep the bar, and so this activity.
        if (mBottomBarManager != null) {
            mBottomBarManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Runs at the end of onCreate, when the content and bar containers have been found.
     */
    protected abstract void onCreated(Bundle savedInstanceState);
}
