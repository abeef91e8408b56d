/*
 * Shows a coloured banner: a TextView is added over the Activity's content with addContentView and
 * removed again after a delay. makeText takes a Style whose duration becomes the default. show
 * reads the gravity and duration when its posted code runs on the UI thread, and there it
 * schedules the removal on a main-looper Handler.
 */
package cn.aldetra.base.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 窗口内消息：在Activity内容区的顶部或底部显示一段文字，到时自动移除。
 */
public class AppMsg {

	/**
	 * Default display times in milliseconds for the styles: alerts stay 5 seconds, confirmations
	 * and info stay 3 seconds.
	 */
	private static final int LENGTH_SHORT = 3000;
	private static final int LENGTH_LONG = 5000;

	/**
	 * The backgrounds are ARGB colours with full opacity.
	 */
	public static final Style STYLE_ALERT = new Style(LENGTH_LONG, 0xffff4444);
	public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, 0xff669900);
	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, 0xff33b5e5);

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final Activity mActivity;
	private final CharSequence mText;
	private final Style mStyle;
	private int mDuration;
	private int mGravity = Gravity.TOP;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		mActivity = activity;
		mText = text;
		mStyle = style;
		mDuration = style.duration;
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return new AppMsg(activity, text, style);
	}

	/** 显示时长（毫秒） */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	/** Gravity.TOP 或 Gravity.BOTTOM */
	public void setLayoutGravity(int gravity) {
		mGravity = gravity;
	}

	/** 可在任意线程调用：在主线程加入消息视图，mDuration毫秒后移除 */
	public void show() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final TextView view = new TextView(mActivity);
				view.setText(mText);
				view.setTextColor(Color.WHITE);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setGravity(Gravity.CENTER);
				// Ten dp of padding converted to pixels; at density 2.0 this is 20 px on each
				// side.
				int padding = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
				view.setPadding(padding, padding, padding, padding);
				view.setBackgroundColor(mStyle.background);
				mActivity.addContentView(view, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, mGravity));
				// Removal uses the view's own parent, so the banner is detached from whichever
				// layout addContentView placed it in.
				sHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) view.getParent()).removeView(view);
					}
				}, mDuration);
			}
		});
	}

	/** 消息样式：默认时长及背景色 */
	public static class Style {
		private final int duration;
		private final int background;

		private Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}
}
