// Stand-in for AndEngine's SequenceShapeModifier: runs its modifiers one after another.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class SequenceShapeModifier implements IShapeModifier {
	private final IShapeModifier[] mShapeModifiers;
	private final IShapeModifierListener mShapeModifierListener;
	private int mCurrentIndex;
	private boolean mFinished;

	public SequenceShapeModifier(final IShapeModifier... pShapeModifiers) {
		this(null, pShapeModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pShapeModifierListener, final IShapeModifier... pShapeModifiers) {
		this.mShapeModifierListener = pShapeModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public void reset() {
		this.mCurrentIndex = 0;
		this.mFinished = false;
		for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float secondsLeft = pSecondsElapsed;
		while (!this.mFinished) {
			final IShapeModifier current = this.mShapeModifiers[this.mCurrentIndex];
			secondsLeft -= current.onUpdate(secondsLeft, pShape);
			if (!current.isFinished()) {
				break;
			}
			if (++this.mCurrentIndex == this.mShapeModifiers.length) {
				this.mFinished = true;
				if (this.mShapeModifierListener != null) {
					this.mShapeModifierListener.onModifierFinished(this, pShape);
				}
			}
		}
		return pSecondsElapsed - secondsLeft;
	}
}
