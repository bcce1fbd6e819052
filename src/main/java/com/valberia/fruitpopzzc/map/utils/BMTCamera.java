/*
 * A zoom camera that snaps its center to whole screen pixels and remembers the last visible
 * bounds. It calls a CameraUpdatedHandle whenever those bounds change, and refuses sudden jumps. A
 * new center that moves min X or min Y by more than 30 units without a zoom change is treated as
 * abnormal. In that case the camera asks the handle for a corrected center, or returns to the
 * previous center. The jump check is off after construction and after resetCamera, until the next
 * accepted bound change.
 */
package com.valberia.fruitpopzzc.map.utils;

import com.valberia.fruitpopzzc.map.entity.handles.CameraUpdatedHandle;

import org.anddev.andengine.engine.camera.ZoomCamera;

public class BMTCamera extends ZoomCamera {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final float ABNORMAL_INTERVAL_DISTANCE = 30;

	// ===========================================================
	// Fields
	// ===========================================================

	private float mLastMinX;
	private float mLastMaxX;
	private float mLastMinY;
	private float mLastMaxY;

	/**
	 * Center before the latest setCenter that kept the same zoom; a rejected jump without a
	 * handle-supplied center returns here.
	 */
	private float mLastCenterX;
	private float mLastCenterY;
	/**
	 * Starts at 1, so the first setCenter counts as a zoom change unless the zoom factor is 1.
	 */
	private float mLastZoomFactor;

	private CameraUpdatedHandle mCameraUpdatedHandle;

	private boolean mSkipJumpCheck;

	// ===========================================================
	// Constructors, getter and setter
	// ===========================================================

	public BMTCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
		mLastMinX = 0;
		mLastMaxX = 0;
		mLastMinY = 0;
		mLastMaxY = 0;
		mLastZoomFactor = 1;
		mSkipJumpCheck = true;
		mLastCenterX = 0;
		mLastCenterY = 0;

		mCameraUpdatedHandle = null;
	}

	public BMTCamera(float pX, float pY, float pWidth, float pHeight,
			CameraUpdatedHandle handle) {
		this(pX, pY, pWidth, pHeight);
		this.mCameraUpdatedHandle = handle;
	}
	
	public CameraUpdatedHandle getCameraUpdatedHandle() {
		return mCameraUpdatedHandle;
	}
	
	public void setCameraUpdatedHandle(CameraUpdatedHandle pCameraUpdatedHandle) {
		this.mCameraUpdatedHandle = pCameraUpdatedHandle;
	}

	/**
	 * Leaves the recorded bounds and center untouched; the next bound change is accepted without a
	 * jump check.
	 */
	public void resetCamera() {
		this.mLastZoomFactor = 1;
		this.mSkipJumpCheck = true;
	}

	/**
	 * Records the bounds and arms the jump check before calling the handle, so the handle already
	 * sees the new bounds on this camera.
	 */
	private void updateCamera(float pMinX, float pMaxX, float pMinY,
			float pMaxY) {
		this.mLastMinX = pMinX;
		this.mLastMaxX = pMaxX;
		this.mLastMinY = pMinY;
		this.mLastMaxY = pMaxY;

		this.mSkipJumpCheck = false;
		
		if(mCameraUpdatedHandle != null) {
			mCameraUpdatedHandle.onCameraUpdated(this);
		}
	}
	@Override
	public void setCenter(float pCenterX, float pCenterY) {
		float zoomFactor = getZoomFactor();

		// Snap the center to whole pixels at the current zoom
		pCenterX = Math.round(pCenterX * zoomFactor) / zoomFactor;
		pCenterY = Math.round(pCenterY * zoomFactor) / zoomFactor;

		boolean zoomChanged = false;

		if (mLastZoomFactor != zoomFactor) {
			zoomChanged = true;
		}

		// On a zoom change the stored center is kept, since the jump check below is skipped for
		// zoom changes anyway.
		if (zoomChanged) {
			this.mLastZoomFactor = zoomFactor;
		} else {

			// Taken before super.setCenter moves the camera, so it holds the position to fall back
			// to.
			this.mLastCenterX = this.getCenterX();
			this.mLastCenterY = this.getCenterY();
		}

		super.setCenter(pCenterX, pCenterY);

		final float minX = this.getMinX();
		final float maxX = this.getMaxX();
		final float minY = this.getMinY();
		final float maxY = this.getMaxY();


		// Bound changes are the only trigger: a center that leaves the bounds unchanged runs no
		// check and notifies nobody.
		if (mLastMinX != minX || mLastMaxX != maxX || mLastMinY != minY
				|| mLastMaxY != maxY) {

			final float deltaMinX = Math.abs(mLastMinX - minX);

			final float deltaMinY = Math.abs(mLastMinY - minY);

			// Example: last min X 100, new min X 140, same zoom, check armed: 40 > 30, so the move
			// is refused.
			if (!mSkipJumpCheck && !zoomChanged
					&& (deltaMinY > ABNORMAL_INTERVAL_DISTANCE || deltaMinX > ABNORMAL_INTERVAL_DISTANCE)) {

				// Abnormal jump: let the handle relocate the camera center, or fall back to the last center
				final float[] center = mCameraUpdatedHandle != null ? mCameraUpdatedHandle.adjustAbnormalCenter() : null;
				if(center == null) {
					// The fallback does not update the recorded bounds, call the handle, or change
					// the skip flag.
					super.setCenter(mLastCenterX, mLastCenterY);
				}
				else {
					// The handle's array is read as x at index 0 and y at index 1.
					super.setCenter(center[0], center[1]);

					final float testMinX = getMinX();
					final float testMaxX = getMaxX();
					final float testMinY = getMinY();
					final float testMaxY = getMaxY();

					// The handle's center is accepted without another jump check and is reported
					// only if it changes the bounds from the last recorded ones.
					if (mLastMinX != testMinX || mLastMaxX != testMaxX
							|| mLastMinY != testMinY || mLastMaxY != testMaxY) {

						updateCamera(testMinX, testMaxX, testMinY, testMaxY);
					}
				}
			} else {
				updateCamera(minX, maxX, minY, maxY);
			}
		}
	}
}
