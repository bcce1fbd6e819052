// Stand-in for AndEngine's MoveXModifier.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveXModifier extends BaseShapeModifier {
	private final float mFromX;
	private final float mToX;

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		this(pDuration, pFromX, pToX, null);
	}

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pShapeModifierListener);
		this.mFromX = pFromX;
		this.mToX = pToX;
	}

	@Override
	protected void onManagedUpdate(final IShape pShape, final float pPercentageDone) {
		pShape.setPosition(interpolate(this.mFromX, this.mToX, pPercentageDone), pShape.getY());
	}
}
