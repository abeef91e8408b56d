package com.wellabex.carmarkets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 加载动画: a ring in the first colour with a quarter arc in the second colour turning around it.
 * A ProgressBar that holds it as indeterminate drawable calls start() and stop().
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {

	/** 每帧间隔(毫秒)和每帧转过的角度 */
	private static final long FRAME_DELAY = 16;
	private static final int DEGREES_PER_FRAME = 6;
	private static final int ARC_SWEEP = 90;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcBounds = new RectF();
	private final int mRingColor;
	private final int mArcColor;
	private final int mSize;
	private int mAlpha = 255;
	private int mAngle;
	private boolean mRunning;

	/**
	 * @param startAngle where the arc starts, in degrees clockwise from three o'clock
	 * @param ringColorRes colour resource of the ring
	 * @param arcColorRes colour resource of the turning arc
	 * @param size intrinsic width and height in pixels
	 */
	public LoadingDrawable(Context context, int startAngle, int ringColorRes,
			int arcColorRes, int size) {
		mAngle = startAngle;
		mRingColor = context.getResources().getColor(ringColorRes);
		mArcColor = context.getResources().getColor(arcColorRes);
		mSize = size;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float side = Math.min(bounds.width(), bounds.height());
		float stroke = side / 10f;
		float radius = (side - stroke) / 2f;
		mArcBounds.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
				bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
		mPaint.setStrokeWidth(stroke);
		setPaintColor(mRingColor);
		canvas.drawArc(mArcBounds, 0, 360, false, mPaint);
		setPaintColor(mArcColor);
		canvas.drawArc(mArcBounds, mAngle, ARC_SWEEP, false, mPaint);
	}

	private void setPaintColor(int color) {
		mPaint.setColor(color);
		mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
	}

	@Override
	public void start() {
		if (!mRunning) {
			mRunning = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	/** 转动一帧并安排下一帧 */
	@Override
	public void run() {
		mAngle = (mAngle + DEGREES_PER_FRAME) % 360;
		invalidateSelf();
		if (mRunning) {
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
