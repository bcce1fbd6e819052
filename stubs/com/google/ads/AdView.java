// Stand-in for AdMob's com.google.ads.AdView: a plain bar of one colour, 320 x 50 dp, drawn inside
// the padding, that every request fills, no network; a tap on the bar tells onLeaveApplication.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class AdView extends View implements Ad {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint();
	private AdListener mAdListener;

	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
		mPaint.setColor(Color.rgb(40, 90, 200));
	}

	public void loadAd(final AdRequest pAdRequest) {
		// Every request succeeds with no network, unlike AdMob, which fetches an ad and may report
		// onFailedToReceiveAd.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAdListener.onReceiveAd(AdView.this);
			}
		});
	}

	public void setAdListener(final AdListener pAdListener) {
		mAdListener = pAdListener;
	}

	public void stopLoading() {
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getPaddingLeft() + (int) (320 * density), Math.max(0, getPaddingTop() + (int) (50 * density)));
	}

	@Override
	protected void onDraw(final Canvas pCanvas) {
		pCanvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if (pMotionEvent.getX() < getPaddingLeft() || pMotionEvent.getY() < getPaddingTop()) {
			return false;
		}
		if (pMotionEvent.getAction() == MotionEvent.ACTION_UP) {
			mAdListener.onLeaveApplication(this);
		}
		return true;
	}
}
