package com.wellabex.carmarkets.adapter;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pager of image views (screenshots, adverts); page i is imgs.get(i), the pager being the container.
 */
public class DetailImgPagerAdapter extends ViewPagerAdapter {

	public DetailImgPagerAdapter(ArrayList<ImageView> imgs, ViewPager viewPager) {
		super(imgs);
	}
}
