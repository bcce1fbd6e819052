// Stand-in for AndEngine's FadeInModifier.
package org.anddev.andengine.entity.shape.modifier;

public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(final float pDuration) {
		super(pDuration, 0, 1, null);
	}
}
