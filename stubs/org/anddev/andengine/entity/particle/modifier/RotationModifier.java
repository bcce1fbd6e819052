// Stand-in for AndEngine's particle RotationModifier.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class RotationModifier extends BaseSpanModifier {
	public RotationModifier(final float pFromRotation, final float pToRotation, final float pFromTime, final float pToTime) {
		super(new float[] { pFromRotation }, new float[] { pToRotation }, pFromTime, pToTime);
	}

	@Override
	protected void onSetValues(final Particle pParticle, final float[] pValues) {
		pParticle.setRotation(pValues[0]);
	}
}
