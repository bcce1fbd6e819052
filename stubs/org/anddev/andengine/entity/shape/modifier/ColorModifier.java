// Stand-in for AndEngine's ColorModifier.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ColorModifier extends BaseShapeModifier {
	private final float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		super(pDuration, null);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onManagedUpdate(final IShape pShape, final float pPercentageDone) {
		pShape.setColor(interpolate(this.mFromRed, this.mToRed, pPercentageDone), interpolate(this.mFromGreen, this.mToGreen, pPercentageDone), interpolate(this.mFromBlue, this.mToBlue, pPercentageDone));
	}
}
