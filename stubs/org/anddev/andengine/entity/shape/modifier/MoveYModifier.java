// Stand-in for AndEngine's MoveYModifier.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveYModifier extends BaseShapeModifier {
	private final float mFromY;
	private final float mToY;

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		this(pDuration, pFromY, pToY, null);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pShapeModifierListener);
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onManagedUpdate(final IShape pShape, final float pPercentageDone) {
		pShape.setPosition(pShape.getX(), interpolate(this.mFromY, this.mToY, pPercentageDone));
	}
}
