// Stand-in for AndEngine's AlphaModifier: fades the shape's alpha between two values.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class AlphaModifier extends BaseShapeModifier {
	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pShapeModifierListener);
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
	}

	@Override
	protected void onManagedUpdate(final IShape pShape, final float pPercentageDone) {
		pShape.setAlpha(interpolate(this.mFromAlpha, this.mToAlpha, pPercentageDone));
	}
}
