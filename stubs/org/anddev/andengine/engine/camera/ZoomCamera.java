// Stand-in for AndEngine's ZoomCamera: zoom > 1 magnifies; the view is size / zoom around the centre.
package org.anddev.andengine.engine.camera;

public class ZoomCamera extends BoundCamera {
	private float mZoomFactor = 1.0f;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		if (this.mBoundsEnabled) {
			this.ensureInBounds();
		}
	}

	@Override
	public float getMinX() {
		return this.getCenterX() - this.getWidth() * 0.5f;
	}

	@Override
	public float getMaxX() {
		return this.getCenterX() + this.getWidth() * 0.5f;
	}

	@Override
	public float getMinY() {
		return this.getCenterY() - this.getHeight() * 0.5f;
	}

	@Override
	public float getMaxY() {
		return this.getCenterY() + this.getHeight() * 0.5f;
	}

	@Override
	public float getWidth() {
		return this.getWidthRaw() / this.mZoomFactor;
	}

	@Override
	public float getHeight() {
		return this.getHeightRaw() / this.mZoomFactor;
	}
}
