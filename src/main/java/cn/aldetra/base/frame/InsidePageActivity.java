/*
 * Base for inner pages: it sets a white window background, then hands the rest of the UI setup to
 * the no-argument initUI that subclasses implement.
 */
package cn.aldetra.base.frame;

import android.graphics.drawable.Drawable;

import cn.aldetra.R;

/**
 * @Title: InsidePageActivity.java
 * @Package cn.aldetra.base.frame
 * @Description: 基础框架加嵌套页面统一类
 */
public abstract class InsidePageActivity extends CustomBaseActivity {

    /* (non-Javadoc)
     * @see cn.aldetra.base.frame.CustomBaseActivity#initUI(cn.aldetra.base.frame.CustomBaseActivity)
     */
    @Override
    protected void initUI(CustomBaseActivity act) {
        Drawable bg = getResources().getDrawable(R.color.white);
        getWindow().setBackgroundDrawable(bg);
        // Runs after the window background is set, so the subclass's setup can override it.
        initUI();
    }

    protected abstract void initUI();
}
