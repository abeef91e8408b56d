/*
 * Feeds a ViewPager with ad banner pages, each an ImageView showing one list entry's ad picture,
 * which it loads through the shared image loader. Views are cached in adImgs by position and
 * reused when the pager destroys and re-creates pages. notifyDataSetChanged and getItemPosition
 * share mChildCount, so a data change makes the pager discard and rebuild its pages.
 */
package com.wellabex.carmarkets.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.aldetra.base.util.ImageLoaderUtil;

import com.wellabex.carmarkets.model.SoftwareList;

import java.util.ArrayList;
import java.util.List;

public class AdViewPagerAdapter extends PagerAdapter {

	List<Object> list;
	/**
	 * Index i holds the view for page i; entries are only added, so removing a page from the pager
	 * leaves its view here for reuse.
	 */
	ArrayList<ImageView> adImgs; 
	ImageView advertImg;
	Context mContext;
	ImageLoaderUtil loader;
	int mChildCount = 0;
	
	public AdViewPagerAdapter (List<Object> list,Context mContext,ImageLoaderUtil loader){
		this.loader = loader;
		this.list = list;
		this.mContext = mContext;
		adImgs = new ArrayList<ImageView>();
	}

	/**
	 * Only detaches the view from the pager; the cached view stays in adImgs and gets a fresh
	 * image on its next instantiateItem.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(adImgs.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return list.size()==0?0:list.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager viewPager = (ViewPager) container;
		// One image view per ad, made when first needed; the page's picture is loaded each time
		// it is instantiated.
		for (int i = adImgs.size(); i < list.size(); i++) {
			advertImg = new ImageView(mContext);
			advertImg.setScaleType(ImageView.ScaleType.FIT_XY);
			adImgs.add(advertImg);
		}
		// Every list entry is cast to SoftwareList, so any other type throws a ClassCastException
		// here.
		loader.setImageNetResource(adImgs.get(position), ((SoftwareList) list.get(position)).adpictureurl);
		// A page still in the pager is not added again, as adding a view that has a parent throws.
		if(adImgs.get(position).getParent()==null){
			viewPager.addView(adImgs.get(position));
		}
		return adImgs.get(position);
	}

	/**
	 * Pages are keyed by the ImageView itself, the object instantiateItem returns.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	@Override
	public int getItemPosition(Object object) {
		// After a change, the first mChildCount calls get POSITION_NONE; with 3 ads, the next 3
		// lookups make the pager rebuild those pages, and later calls use the default.
		if(mChildCount > 0){
			mChildCount --;
			return POSITION_NONE;
		}else{
			return super.getItemPosition(object);
		}
	}
	@Override
	public void notifyDataSetChanged() {
		// Set before the super call, because that call makes the pager query getItemPosition.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
}
