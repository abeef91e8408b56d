package cn.aldetra.base.frame.de.data;

import cn.aldetra.base.frame.de.entity.BottomMenuEntity;

import java.util.ArrayList;

/**
 * 底部菜单栏数据
 *
 */
public class BottomMenuData {
	private static final BottomMenuData INSTANCE = new BottomMenuData();

	private BottomMenuData() {
	}

	public static BottomMenuData getInstance() {
		return INSTANCE;
	}

	private ArrayList<BottomMenuEntity> mData;

	/**
	 * The old list is cleared before it is replaced, which also empties any list a caller got from
	 * getBottomMenuData; data is copied first, so passing that list back keeps its items. A null
	 * data throws.
	 */
	public void setBottomMenuData(ArrayList<BottomMenuEntity> data) {
		if (mData != null) {
			data = new ArrayList<BottomMenuEntity>(data);
			mData.clear();
			mData = new ArrayList<BottomMenuEntity>();
		}else{
			mData = new ArrayList<BottomMenuEntity>();
		}
		mData.addAll(data);
	}

	/**
	 * Returns null until setBottomMenuData runs, and otherwise the stored list itself.
	 */
	public ArrayList<BottomMenuEntity> getBottomMenuData() {
		return mData;
	}
}
