package cn.aldetra.base.view;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器，与ViewPager联动显示当前页面
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view绑定相关联的ViewPager
	 */
	void setViewPager(ViewPager view);
	/**
	 * Because the interface extends OnPageChangeListener, each implementation is itself a page
	 * change listener.
	 */
	void setViewPager(ViewPager view, int initialPosition);
	void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener调用的页面改变监听
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	void notifyDataSetChanged();	
}
