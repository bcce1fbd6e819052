// Stand-in for AndEngine's Particle: a sprite with an age, an acceleration and a death flag.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Particle extends Sprite {
	private float mLifeTime;
	private float mDeathTime = -1;
	private float mAccelerationX;
	private float mAccelerationY;

	public Particle(final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public float getLifeTime() {
		return this.mLifeTime;
	}

	/**
	 * No setDead exists here, unlike AndEngine's Particle, so a particle dies only by reaching its
	 * death time.
	 */
	public boolean isDead() {
		return this.mDeathTime != -1 && this.mLifeTime >= this.mDeathTime;
	}

	public void setDeathTime(final float pDeathTime) {
		this.mDeathTime = pDeathTime;
	}

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY) {
		this.mAccelerationX = pAccelerationX;
		this.mAccelerationY = pAccelerationY;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		this.mLifeTime += pSecondsElapsed;
		this.mVelocityX += this.mAccelerationX * pSecondsElapsed;
		this.mVelocityY += this.mAccelerationY * pSecondsElapsed;
		super.onManagedUpdate(pSecondsElapsed);
	}
}
