package com.wellabex.carmarkets.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once started, moves to the next page every INTERVAL ms, from the last page
 * back to the first, until stopped.
 */
public class AutoScrollViewPager extends ViewPager {

	/** Time between two page moves, in ms. */
	public static final int INTERVAL = 3000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** First move after INTERVAL ms. */
	public void startAutoScroll() {
		startAutoScroll(INTERVAL);
	}

	/** First move after delayMs, then every INTERVAL ms; restarts the timing if already running. */
	public void startAutoScroll(int delayMs) {
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, delayMs);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScrollTask);
	}
}
