// Stand-in for AndEngine's RotationInitializer: a random starting angle.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.util.MathUtils;

public class RotationInitializer implements IParticleInitializer {
	private final float mMinRotation;
	private final float mMaxRotation;

	public RotationInitializer(final float pMinRotation, final float pMaxRotation) {
		this.mMinRotation = pMinRotation;
		this.mMaxRotation = pMaxRotation;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setRotation(MathUtils.random(this.mMinRotation, this.mMaxRotation));
	}
}
