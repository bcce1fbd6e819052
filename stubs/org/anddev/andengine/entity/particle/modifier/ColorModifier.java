// Stand-in for AndEngine's particle ColorModifier.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ColorModifier extends BaseSpanModifier {
	public ColorModifier(final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final float pFromTime, final float pToTime) {
		super(new float[] { pFromRed, pFromGreen, pFromBlue }, new float[] { pToRed, pToGreen, pToBlue }, pFromTime, pToTime);
	}

	@Override
	protected void onSetValues(final Particle pParticle, final float[] pValues) {
		pParticle.setColor(pValues[0], pValues[1], pValues[2]);
	}
}
