// Stand-in for AndEngine's LoopShapeModifier: repeats a modifier a number of times, or for ever.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class LoopShapeModifier implements IShapeModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private final IShapeModifier mShapeModifier;
	private final IShapeModifierListener mShapeModifierListener;
	private final int mLoopCount;
	private int mLoop;
	private boolean mFinished;

	public LoopShapeModifier(final IShapeModifier pShapeModifier) {
		this(null, LOOP_CONTINUOUS, pShapeModifier);
	}

	public LoopShapeModifier(final IShapeModifierListener pShapeModifierListener, final int pLoopCount, final IShapeModifier pShapeModifier) {
		this.mShapeModifierListener = pShapeModifierListener;
		this.mLoopCount = pLoopCount;
		this.mShapeModifier = pShapeModifier;
	}

	@Override
	public void reset() {
		this.mLoop = 0;
		this.mFinished = false;
		this.mShapeModifier.reset();
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float secondsLeft = pSecondsElapsed;
		while (!this.mFinished) {
			final float secondsUsed = this.mShapeModifier.onUpdate(secondsLeft, pShape);
			secondsLeft -= secondsUsed;
			if (!this.mShapeModifier.isFinished()) {
				break;
			}
			this.mLoop++;
			if (this.mLoopCount != LOOP_CONTINUOUS && this.mLoop >= this.mLoopCount) {
				this.mFinished = true;
				if (this.mShapeModifierListener != null) {
					this.mShapeModifierListener.onModifierFinished(this, pShape);
				}
			} else {
				this.mShapeModifier.reset();
				if (secondsUsed <= 0) {
					break;
				}
			}
		}
		return pSecondsElapsed - secondsLeft;
	}
}
