// Stand-in for AndEngine's BaseShapeModifier: runs for a duration, then calls its listener once.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public abstract class BaseShapeModifier implements IShapeModifier {
	private final float mDuration;
	private final IShapeModifierListener mShapeModifierListener;
	private float mSecondsElapsed;
	private boolean mFinished;

	public BaseShapeModifier(final float pDuration, final IShapeModifierListener pShapeModifierListener) {
		this.mDuration = pDuration;
		this.mShapeModifierListener = pShapeModifierListener;
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFinished = false;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.mFinished) {
			return 0;
		}
		final float secondsUsed = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += secondsUsed;
		this.onManagedUpdate(pShape, this.mDuration <= 0 ? 1 : this.mSecondsElapsed / this.mDuration);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mShapeModifierListener != null) {
				this.mShapeModifierListener.onModifierFinished(this, pShape);
			}
		}
		return secondsUsed;
	}

	/** Applies the modifier at pPercentageDone (0..1) of its duration. */
	protected abstract void onManagedUpdate(IShape pShape, float pPercentageDone);

	protected static float interpolate(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}
}
