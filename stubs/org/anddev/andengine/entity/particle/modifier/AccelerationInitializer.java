// Stand-in for AndEngine's AccelerationInitializer.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;

public class AccelerationInitializer implements IParticleInitializer {
	private final float mAccelerationX;
	private final float mAccelerationY;

	public AccelerationInitializer(final float pAccelerationX, final float pAccelerationY) {
		this.mAccelerationX = pAccelerationX;
		this.mAccelerationY = pAccelerationY;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setAcceleration(this.mAccelerationX, this.mAccelerationY);
	}
}
