package com.wellabex.carmarkets.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pager of image views (screenshots, adverts); page i is imgs.get(i), added to the pager when it
 * is built and removed when the pager drops it.
 */
public class DetailImgPagerAdapter extends PagerAdapter {

	ArrayList<ImageView> imgs;
	ViewPager viewPager;

	public DetailImgPagerAdapter(ArrayList<ImageView> imgs, ViewPager viewPager) {
		this.imgs = imgs;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = imgs.get(position);
		viewPager.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		viewPager.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
