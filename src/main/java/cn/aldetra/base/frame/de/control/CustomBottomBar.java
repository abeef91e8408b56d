/*
 * Builds up to five bottom-bar buttons from a copy of the given menu entries and appends them to
 * the parent as soon as it is constructed. Each button is inflated from one layout and gets its
 * icon from the entry's icon selector. Its label is the entry's string title, or the text resource
 * id when that title is null or empty. Each button is then given a fixed width.
 */
package cn.aldetra.base.frame.de.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldetra.R;
import cn.aldetra.base.frame.de.entity.BottomMenuEntity;
import cn.aldetra.base.util.RotiaUtil;

import java.util.ArrayList;

/**
 * 创建底部按钮栏目
 *
 */
public class CustomBottomBar {
	private ViewGroup mParentView;
	private ArrayList<BottomMenuEntity> mData;
	private Context mContext;
	public CustomBottomBar(Context context,ViewGroup parentView,ArrayList<BottomMenuEntity> data){
		mContext=context;
		mParentView=parentView;
		// Copying means later changes to the caller's list do not change which buttons exist; a
		// null data throws here.
		mData=new ArrayList<BottomMenuEntity>();
		mData.addAll(data);
		createBottombar();
	}
	/**
	 * 创建按钮栏目，最多5个
	 */
	private void createBottombar(){
		int maxSize=5;
		// Caps the count at five: 3 entries give 3 buttons, while 8 entries give 5 and the last 3
		// are ignored.
		if(mData.size()<=5){
			maxSize=mData.size();
		}
		for(int i=0;i<maxSize;i++){
			getBottombarUI(i);
		}
		
	}
	/**
	 * 创建按钮控件
	 * @param position
	 */
	private void getBottombarUI(int position){
		LayoutInflater mInflater=LayoutInflater.from(mContext);
		View menuView=mInflater.inflate(R.layout.gmf_unset_bottombar_menu, null);
		ImageView menuImg=(ImageView) menuView.findViewById(R.id.unset_menu_icon_iv1);
		TextView menuText=(TextView) menuView.findViewById(R.id.unset_menu_text_tv1);
		menuImg.setImageResource(mData.get(position).getIconSelector());
		if(mData.get(position).getStrtitle()!=null&&!mData.get(position).getStrtitle().equals("")){
			menuText.setText(mData.get(position).getStrtitle());
		}else{
			menuText.setText(mData.get(position).getMenuText());
		}
		
		// Width 0 with weight 1 would share the space evenly, but the width is then overwritten
		// with RotiaUtil.pixelsToDip of 70, so every button gets that same width.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.width=RotiaUtil.pixelsToDip(mContext, 70);
		menuView.setLayoutParams(params);
		mParentView.addView(menuView);
		
	}
}
