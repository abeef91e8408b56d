/*
 * Sets up a shared screen layout with a header fragment and a content container, and gives
 * subclasses calls that change the header. onBaseCreate sets the layout, finds the header fragment
 * declared in it and stores it in mHeader, then calls the onStateCreate hook. initViews forwards
 * to the abstract initUI, passing this activity. Each header setter does nothing while mHeader is
 * null; some also ignore a null view or listener, and the rest pass their argument on to
 * CustomHeaderFragment. addContent places fragments into the content container.
 */
package cn.aldetra.base.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.aldetra.R;
import cn.aldetra.base.BaseActivity;

/**
 * @Title: CustomBaseActivity.java
 * @Package cn.aldetra.base.frame
 * @Description: Activity基础类
 *
 */
public abstract class CustomBaseActivity extends BaseActivity {


    /**
     * Set by onBaseCreate from the base layout and replaceable through resetHeader; it stays null
     * if no fragment has that id, and then every header setter returns without effect.
     */
    CustomHeaderFragment mHeader;

    /**
     * @see cn.aldetra.base.BaseActivity#onBaseCreate(Bundle)
     */
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The layout must be set before the lookup below, because findFragmentById can only find a
        // fragment that the inflated layout has declared.
        setContentView(R.layout.activity_base);
        FragmentManager fm = getSupportFragmentManager();
        // The cast expects the fragment with this id to be a CustomHeaderFragment; any other type
        // throws ClassCastException here.
        mHeader = (CustomHeaderFragment) fm.findFragmentById(R.id.activity_base_header_fm);
        // Runs after the layout and the header exist, so an override can call the header setters
        // right away.
        onStateCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * @Title: onStateCreate
     * @Description: 页面创建、标题栏初始化之后调用
     * @param @param savedInstanceState
     * @return void
     */
    protected void onStateCreate(Bundle savedInstanceState) {

    }


    /**
     * @Title: initUI
     * @Description: 界面初始化
     */
    protected abstract void initUI(CustomBaseActivity act);



    /* (non-Javadoc)
     * @see cn.aldetra.base.BaseActivity#initViews()
     */
    @Override
    protected void initViews() {
        // Passes this activity through the abstract initUI, so a subclass such as
        // InsidePageActivity can do shared setup before its own hook.
        initUI(this);
    }

    /* (non-Javadoc)
     * @see cn.aldetra.base.BaseActivity#initFieldValues()
     */
    @Override
    protected void initFieldValues() {

    }

    /**
     * @return the mHeader
     */
    protected CustomHeaderFragment getHeader() {
        return mHeader;
    }

    /**
     * @param header the header to set
     */
    protected void resetHeader(CustomHeaderFragment header) {
        // A null argument is ignored and the current header is kept, so this method cannot clear
        // mHeader.
        if (header != null) {
            this.mHeader = header;
        }
    }

    protected void setHeaderVisible(boolean visible) {
        // Same guard as in every header setter: with no header, the call is dropped silently
        // instead of throwing.
        if (mHeader == null) {
            return;
        }
        mHeader.setVisible(visible);
    }

    protected void setHeaderCenterText(int resid) {
        if (mHeader == null) {
            return;
        }
        mHeader.setCenterText(resid);
    }

    protected void setHeaderCenterText(CharSequence res) {
        if (mHeader == null) {
            return;
        }
        mHeader.setCenterText(res);
    }

    protected void setHeaderCenterCustom(View view) {
        // A null view is dropped here, so the slot keeps its content; calling the fragment's
        // setCenterView with null would empty the slot instead.
        if (view == null || mHeader == null) {
            return;
        }
        mHeader.setCenterView(view);
    }

    protected void setHeaderCenterCustom(int res) {
        if (mHeader == null) {
            return;
        }
        mHeader.setCenterView(res);
    }

    protected void setHeaderBg(int res) {
        if (mHeader == null) {
            return;
        }
        mHeader.setHeadBg(res);
    }

    protected void setHeaderLeftText(int resid) {
        if (mHeader == null) {
            return;
        }
        mHeader.setLeftText(resid);
    }

    protected void setHeaderRightText(int resid) {
        if (mHeader == null) {
            return;
        }
        mHeader.setRightText(resid);
    }

    protected void setHeaderRightText(CharSequence res) {
        if (mHeader == null) {
            return;
        }
        mHeader.setRightText(res);
    }

    protected void setHeaderLeftText(CharSequence res) {
        if (mHeader == null) {
            return;
        }
        mHeader.setLeftText(res);
    }

    protected void setHeaderLeftCustom(View view) {
        if (view == null || mHeader == null) {
            return;
        }
        mHeader.setLeftView(view);
    }

    protected void setHeaderLeftCustom(int layout) {
        if (mHeader == null) {
            return;
        }
        mHeader.setLeftView(layout);
    }

    protected void setLeftDrawable(int res) {
        if (mHeader == null) {
            return;
        }
        mHeader.setLeftDrawable(res);
    }

    protected void setRightDrawable(int res) {
        if (mHeader == null) {
            return;
        }
        mHeader.setRightDrawable(res);
    }

    protected void setHeaderRightCustom(View view) {
        if (view == null || mHeader == null) {
            return;
        }
        mHeader.setRightView(view);
    }

    protected void setHeaderRightCustom(int layout) {
        if (mHeader == null) {
            return;
        }
        mHeader.setRightView(layout);
    }

    protected void setHeaderRightClickListener(View.OnClickListener onClick) {
        // A null listener returns early, so this wrapper cannot remove a click listener once one
        // is set.
        if (onClick == null || mHeader == null) {
            return;
        }
        mHeader.setRightOnClickListener(onClick);
    }

    protected void setHeaderLeftClickListener(View.OnClickListener onClick) {
        if (onClick == null || mHeader == null) {
            return;
        }
        mHeader.setLeftOnClickListener(onClick);
    }

    protected void setHeaderCenterClickListener(View.OnClickListener onClick) {
        if (onClick == null || mHeader == null) {
            return;
        }
        mHeader.setCenterOnclickListener(onClick);
    }

    protected void setHeaderLeftVisible(boolean visible) {
        if (mHeader == null) {
            return;
        }
        mHeader.setLeftVisible(visible);
    }

    protected void setHeaderRightVisible(boolean visible) {
        if (mHeader == null) {
            return;
        }
        mHeader.setRightVisible(visible);
    }

    /**
     * @Title: addContent
     * @Description: 添加内容页面
     * @param @param fragment
     * @return void
     */
    protected void addContent(Fragment fragment) {
        // Each call adds one more fragment to the content container and removes or replaces none.
        // commit only schedules the transaction, so the fragment is not attached yet when this
        // returns. Like any commit, it throws IllegalStateException if the activity state has
        // already been saved.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.add(R.id.activity_base_content_fl, fragment);
        trans.commit();
    }

}
