// Stand-in for AndEngine's VelocityInitializer: a random velocity within the ranges.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.util.MathUtils;

public class VelocityInitializer implements IParticleInitializer {
	private final float mMinVelocityX, mMaxVelocityX, mMinVelocityY, mMaxVelocityY;

	public VelocityInitializer(final float pMinVelocityX, final float pMaxVelocityX, final float pMinVelocityY, final float pMaxVelocityY) {
		this.mMinVelocityX = pMinVelocityX;
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMinVelocityY = pMinVelocityY;
		this.mMaxVelocityY = pMaxVelocityY;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setVelocity(MathUtils.random(this.mMinVelocityX, this.mMaxVelocityX), MathUtils.random(this.mMinVelocityY, this.mMaxVelocityY));
	}
}
