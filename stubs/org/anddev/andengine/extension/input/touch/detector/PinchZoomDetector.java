// Stand-in for AndEngine's PinchZoomDetector: while two pointers are down, the zoom factor is their
// current distance on the surface over their distance when the second one went down.
package org.anddev.andengine.extension.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {
	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private boolean mZooming;
	private float mInitialDistance;
	private float mZoomFactor;

	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) throws MultiTouchException {
		if (!MultiTouch.isSupportedByAndroidVersion()) {
			throw new MultiTouchException();
		}
		this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final MotionEvent motionEvent = pSceneTouchEvent.getMotionEvent();
		final boolean twoPointers = motionEvent.getPointerCount() >= 2;
		switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				if (!this.mZooming && twoPointers) {
					this.mZooming = true;
					this.mInitialDistance = distance(motionEvent);
					this.mZoomFactor = 1;
					this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pSceneTouchEvent);
				}
				return true;
			case TouchEvent.ACTION_MOVE:
				if (this.mZooming && twoPointers && this.mInitialDistance > 0) {
					this.mZoomFactor = distance(motionEvent) / this.mInitialDistance;
					this.mPinchZoomDetectorListener.onPinchZoom(this, pSceneTouchEvent, this.mZoomFactor);
				}
				return true;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				if (this.mZooming) {
					this.mZooming = false;
					this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pSceneTouchEvent, this.mZoomFactor);
				}
				return true;
			default:
				return false;
		}
	}

	private static float distance(final MotionEvent pMotionEvent) {
		return (float) Math.hypot(pMotionEvent.getX(0) - pMotionEvent.getX(1), pMotionEvent.getY(0) - pMotionEvent.getY(1));
	}

	public static interface IPinchZoomDetectorListener {
		public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent);
		public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
		public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}
}
