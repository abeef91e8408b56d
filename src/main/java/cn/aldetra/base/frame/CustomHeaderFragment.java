/*
 * Implements a header bar with left, center and right slots, using the slot containers and root
 * view that BaseHeaderFragment provides. onCreateView keeps the root from the superclass, gives it
 * a background, and gives every slot a minimum width or a pressed-state background. Each slot
 * holds one child at a time: the view, drawable and layout setters empty the slot before adding to
 * it. The text setters go through ensure methods, which inflate a text layout once, keep its
 * TextView, and put that TextView back when it has no parent. Every public setter uses the created
 * view or the current activity, so it must run after onCreateView while the fragment is attached.
 */
package cn.aldetra.base.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldetra.R;
import cn.aldetra.base.view.BaseHeaderFragment;

/**
 * @Title: CustomHeaderFragment.java
 * @Package cn.aldetra.base.frame
 * @Description: 标题栏
 */
public class CustomHeaderFragment extends BaseHeaderFragment {

    /**
     * Created lazily by the ensure methods and kept once created, even if the slot is later filled
     * with another view; setting text again puts the kept view back into its slot.
     */
    private TextView mLeftTextView;
    private TextView mCenterTextView;
    private TextView mRightTextView;

    /**
     * Holds the view last placed in each slot. The setters that take a layout id store the slot
     * container itself here, not the inflated child.
     */
    private View mLeftView;
    private View mCenterView;
    private View mRightView;

    /**
     * RootView
     */
    ViewGroup mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mRootView stays null until this runs, so setHeadBg and setVisible must only be called
        // after the view has been created.
        mRootView = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        mRootView.setBackgroundResource(R.color.bg_common_header);
        initDefaultSlots(inflater);
        return mRootView;
    }

    public void setHeadBg(int res) {
        mRootView.setBackgroundResource(res);
    }

    /**
     * GONE removes the whole header from layout. A hidden header therefore takes no space, unlike
     * a hidden center slot.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            mRootView.setVisibility(View.VISIBLE);
        } else {
            mRootView.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化默认的
     *
     * @param inflater
     * @Title: initDefaultSlots
     * @return void
     */
    private void initDefaultSlots(LayoutInflater inflater) {
        // Both side slots get the same minimum width from one dimension resource, so each stays at
        // least that wide even when it is empty or holds a narrow view.
        getLeftRoot().setMinimumWidth(
                inflater.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.kaka_64_dip));
        getRightRoot().setMinimumWidth(
                inflater.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.kaka_64_dip));
        // The selector is the background of each slot container, the same view that receives the
        // click listeners, so the pressed state covers the whole slot.
        getRightRoot().setBackgroundDrawable(getActivity().getResources().
                getDrawable(R.drawable.selector_btn_common_tran_btn));
        getCenterRoot().setBackgroundDrawable(getActivity().getResources().
                getDrawable(R.drawable.selector_btn_common_tran_btn

                ));
        getLeftRoot().setBackgroundDrawable(getActivity().getResources().
                getDrawable(R.drawable.selector_btn_common_tran_btn));
    }

    public void setLeftText(CharSequence text) {
        // When ensureLeftTextView returns false (no TextView yet and the fragment not added), the
        // text is dropped without error.
        if (ensureLeftTextView()) {
            mLeftTextView.setText(text);
        }
    }

    public void setRightText(CharSequence text) {
        if (ensureRightTextView()) {
            mRightTextView.setText(text);
        }
    }

    public void setLeftText(int resid) {
        // Resolves the string through the activity, so this needs the fragment to be attached.
        setLeftText(getActivity().getString(resid));
    }

    public void setRightText(int resid) {
        setRightText(getActivity().getString(resid));
    }

    public void setLeftView(View view) {
        // Emptying the slot first keeps it to one child. A null view leaves the slot empty and
        // leaves mLeftView unchanged.
        getLeftRoot().removeAllViews();
        if (view != null) {
            getLeftRoot().addView(view);
            mLeftView = view;
        }
    }

    public void setLeftDrawable(int res) {
        getLeftRoot().removeAllViews();
        // A new ImageView is built on every call, and the previous slot content is discarded by
        // removeAllViews above.
        ImageView mView = new ImageView(getActivity());
        mView.setImageResource(res);
        mView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        getLeftRoot().addView(mView);
        mLeftView = mView;
    }

    public void setRightDrawable(int res) {
        getRightRoot().removeAllViews();
        ImageView mView = new ImageView(getActivity());
        mView.setImageResource(res);
        mView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        getRightRoot().addView(mView);
        mRightView = mView;
    }

    public void setLeftView(int layout) {
        getLeftRoot().removeAllViews();
        // Inflating with the slot as parent attaches the layout to it; the slot container, not the
        // inflated child, becomes mLeftView.
        getLayoutInflater(null).inflate(layout, getLeftRoot());
        mLeftView = getLeftRoot();
    }

    public void setCenterText(CharSequence text) {
        if (ensureCenterTextView()) {
            mCenterTextView.setText(text);
        }
    }

    public void setCenterText(int resid) {
        setCenterText(getActivity().getString(resid));
    }

    public void setCenterView(View view) {
        // A null view only empties the center slot.
        getCenterRoot().removeAllViews();
        if (view != null) {
            getCenterRoot().addView(view);
        }
    }

    public void setCenterView(int layout) {
        getCenterRoot().removeAllViews();
        getLayoutInflater(null).inflate(layout, getCenterRoot());
        mCenterView = getCenterRoot();
    }

    /**
     * 左侧文字控件不存在时创建
     */
    private boolean ensureLeftTextView() {
        // There are three cases. If no TextView has been created and the fragment is added, the
        // text layout is inflated, its TextView is kept and the whole inflated view goes into the
        // slot. If a kept TextView has no parent, the TextView alone is put back into the slot. In
        // every other case nothing changes.
        if (mLeftTextView == null && isAdded()) {
            View left = getLayoutInflater(null).inflate(
                    R.layout.header_custom_text, null);
            mLeftTextView = (TextView) left
                    .findViewById(R.id.btn_header_text_tv);
            setLeftView(left);
        } else if (mLeftTextView != null && mLeftTextView.getParent() == null) {
            setLeftView(mLeftTextView);
        }
        // False only when no TextView was ever created because the fragment was not added; the
        // caller then skips setText.
        return mLeftTextView != null;
    }

    /**
     * 右侧文字控件不存在时创建
     */
    private boolean ensureRightTextView() {
        // Same three cases as ensureLeftTextView, applied to the right slot.
        if (mRightTextView == null && isAdded()) {
            View right = getLayoutInflater(null).inflate(
                    R.layout.header_custom_text, null);
            mRightTextView = (TextView) right
                    .findViewById(R.id.btn_header_text_tv);
            setRightView(right);
        } else if (mRightTextView != null && mRightTextView.getParent() == null) {
            setRightView(mRightTextView);
        }
        return mRightTextView != null;
    }

    /**
     * 中间文字控件不存在时创建
     */
    private boolean ensureCenterTextView() {
        // Same three cases, but using the center text layout and its own TextView id.
        if (mCenterTextView == null && isAdded()) {
            View center = getLayoutInflater(null).inflate(
                    R.layout.header_custom_center_text, null);
            mCenterTextView = (TextView) center
                    .findViewById(R.id.header_custom_center_tv);
            setCenterView(center);
        } else if (mCenterTextView != null && mCenterTextView.getParent() == null) {
            setCenterView(mCenterTextView);
        }
        return mCenterTextView != null;
    }

    public void setRightView(View view) {
        getRightRoot().removeAllViews();
        if (view != null) {
            getRightRoot().addView(view);
            mRightView = view;
        }

    }

    public void setRightView(int layout) {
        getRightRoot().removeAllViews();
        getLayoutInflater(null).inflate(layout, getRightRoot());
        mRightView = getRightRoot();
    }

    /**
     * INVISIBLE keeps the center slot's space in layout, while the left and right slots use GONE
     * and give their space up.
     */
    public void setCenterVisible(boolean visible) {
        if (visible) {
            getCenterRoot().setVisibility(View.VISIBLE);
        } else {
            getCenterRoot().setVisibility(View.INVISIBLE);
        }

    }

    public void setLeftVisible(boolean visible) {
        if (visible) {
            getLeftRoot().setVisibility(View.VISIBLE);
        } else {
            getLeftRoot().setVisibility(View.GONE);
        }
    }

    public void setRightVisible(boolean visible) {
        if (visible) {
            getRightRoot().setVisibility(View.VISIBLE);
        } else {
            getRightRoot().setVisibility(View.GONE);
        }
    }

    public void setRightOnClickListener(View.OnClickListener onClick) {
        // The listener sits on the slot container, so it stays in place when the slot content is
        // replaced; passing null clears it.
        getRightRoot().setOnClickListener(onClick);
    }

    public void setLeftOnClickListener(View.OnClickListener onClick) {
        getLeftRoot().setOnClickListener(onClick);
    }

    public void setCenterOnclickListener(View.OnClickListener onClick) {
        getCenterRoot().setOnClickListener(onClick);
    }

}
