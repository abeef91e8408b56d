/*
 * Converts pixels to dip using the display density; for example, 100 px at density 1.5 gives 67.
 */
package cn.aldetra.base.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class RotiaUtil {

	/** 像素转dip：pixels / density，四舍五入 */
	public static int pixelsToDip(Context context, int pixels) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (pixels / density + 0.5f);
	}
}
