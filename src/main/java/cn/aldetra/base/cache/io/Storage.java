package cn.aldetra.base.cache.io;

import android.os.Environment;

/**
 * @function 存储操作接口
 */
public abstract class Storage {

	/**
	 * @function isExistSDCard
	 * @return
	 */
	protected boolean isExistSDCard() {
		// Only MEDIA_MOUNTED counts, so a read-only mount reports false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 清除所有缓存内容
	 * 
	 * @function clear
	 */
	public abstract void clear();
}
