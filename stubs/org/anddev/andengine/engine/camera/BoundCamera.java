// Stand-in for AndEngine's BoundCamera: keeps the visible rectangle inside bounds while enabled.
package org.anddev.andengine.engine.camera;

public class BoundCamera extends Camera {
	protected boolean mBoundsEnabled;
	private float mBoundsMinX;
	private float mBoundsMaxX;
	private float mBoundsMinY;
	private float mBoundsMaxY;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public boolean isBoundsEnabled() {
		return this.mBoundsEnabled;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
		this.mBoundsMinX = pBoundMinX;
		this.mBoundsMaxX = pBoundMaxX;
		this.mBoundsMinY = pBoundMinY;
		this.mBoundsMaxY = pBoundMaxY;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		if (this.mBoundsEnabled) {
			this.ensureInBounds();
		}
	}

	protected void ensureInBounds() {
		super.setCenter(this.bound(this.getCenterX(), this.getWidth(), this.mBoundsMinX, this.mBoundsMaxX),
				this.bound(this.getCenterY(), this.getHeight(), this.mBoundsMinY, this.mBoundsMaxY));
	}

	/** A view wider than the bounds is centred on them; otherwise it is pushed back inside. */
	private float bound(final float pCenter, final float pSize, final float pBoundMin, final float pBoundMax) {
		if (pSize >= pBoundMax - pBoundMin) {
			return (pBoundMin + pBoundMax) * 0.5f;
		}
		return Math.max(pBoundMin + pSize * 0.5f, Math.min(pBoundMax - pSize * 0.5f, pCenter));
	}
}
