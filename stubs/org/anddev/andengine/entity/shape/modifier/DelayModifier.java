// Stand-in for AndEngine's DelayModifier: waits, then calls its listener.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class DelayModifier extends BaseShapeModifier {
	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pShapeModifierListener);
	}

	@Override
	protected void onManagedUpdate(final IShape pShape, final float pPercentageDone) {
	}
}
