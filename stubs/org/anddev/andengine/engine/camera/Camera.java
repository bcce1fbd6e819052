// Stand-in for AndEngine's Camera: the visible scene rectangle, its HUD and the shape it chases.
package org.anddev.andengine.engine.camera;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Camera {
	private float mMinX;
	private float mMaxX;
	private float mMinY;
	private float mMaxY;
	private HUD mHUD;
	private IShape mChaseShape;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMaxX = pX + pWidth;
		this.mMinY = pY;
		this.mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return this.mMinX;
	}

	public float getMaxX() {
		return this.mMaxX;
	}

	public float getMinY() {
		return this.mMinY;
	}

	public float getMaxY() {
		return this.mMaxY;
	}

	/** The width at zoom 1: the size of the screen in camera pixels. */
	public float getWidthRaw() {
		return this.mMaxX - this.mMinX;
	}

	public float getHeightRaw() {
		return this.mMaxY - this.mMinY;
	}

	public float getWidth() {
		return this.getWidthRaw();
	}

	public float getHeight() {
		return this.getHeightRaw();
	}

	public float getCenterX() {
		return (this.mMinX + this.mMaxX) * 0.5f;
	}

	public float getCenterY() {
		return (this.mMinY + this.mMaxY) * 0.5f;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mMinX += dX;
		this.mMaxX += dX;
		this.mMinY += dY;
		this.mMaxY += dY;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	public boolean hasHUD() {
		return this.mHUD != null;
	}

	public void removeHUD() {
		this.mHUD = null;
	}

	public void setChaseShape(final IShape pChaseShape) {
		this.mChaseShape = pChaseShape;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
		if (this.mChaseShape != null) {
			final float[] center = this.mChaseShape.getSceneCenterCoordinates();
			this.setCenter(center[0], center[1]);
		}
	}

	public void onDrawHUD(final GL10 pGL) {
		if (this.mHUD != null) {
			this.mHUD.onDraw(pGL, this);
		}
	}

	/** Scene coordinates to the camera's screen space (0..raw width, 0..raw height). */
	public void convertSceneToCameraSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		pSceneTouchEvent.set((pSceneTouchEvent.getX() - this.getMinX()) * this.getWidthRaw() / this.getWidth(),
				(pSceneTouchEvent.getY() - this.getMinY()) * this.getHeightRaw() / this.getHeight());
	}

	public void convertCameraSceneToSceneTouchEvent(final TouchEvent pCameraSceneTouchEvent) {
		pCameraSceneTouchEvent.set(this.getMinX() + pCameraSceneTouchEvent.getX() * this.getWidth() / this.getWidthRaw(),
				this.getMinY() + pCameraSceneTouchEvent.getY() * this.getHeight() / this.getHeightRaw());
	}

	/** Surface pixels to scene coordinates, through the camera's screen space. */
	public void convertSurfaceToSceneTouchEvent(final TouchEvent pSurfaceTouchEvent, final int pSurfaceWidth, final int pSurfaceHeight) {
		pSurfaceTouchEvent.set(pSurfaceTouchEvent.getX() * this.getWidthRaw() / pSurfaceWidth, pSurfaceTouchEvent.getY() * this.getHeightRaw() / pSurfaceHeight);
		this.convertCameraSceneToSceneTouchEvent(pSurfaceTouchEvent);
	}
}
