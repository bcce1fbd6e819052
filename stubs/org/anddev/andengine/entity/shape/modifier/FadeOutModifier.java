// Stand-in for AndEngine's FadeOutModifier.
package org.anddev.andengine.entity.shape.modifier;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration) {
		this(pDuration, null);
	}

	public FadeOutModifier(final float pDuration, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, 1, 0, pShapeModifierListener);
	}
}
