// Stand-in for AndEngine's Entity: visibility, z-index and the managed update/draw hooks.
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public abstract class Entity implements IEntity {
	private boolean mVisible = true;
	private int mZIndex = 0;

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public final void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public final void onDraw(final GL10 pGL, final Camera pCamera) {
		if (this.mVisible) {
			this.onManagedDraw(pGL, pCamera);
		}
	}

	@Override
	public void reset() {
		this.mVisible = true;
	}

	protected abstract void onManagedUpdate(float pSecondsElapsed);

	protected abstract void onManagedDraw(GL10 pGL, Camera pCamera);
}
