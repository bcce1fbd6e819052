// Stand-in for AndEngine's ParticleSystem: spawns minRate..maxRate particles per second at the
// emitter (at most maxParticles alive), runs the initializers at spawn and the modifiers as they age.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

/**
 * Has no way to pause spawning, unlike AndEngine's setParticlesSpawnEnabled.
 */
public class ParticleSystem extends Entity {
	private final PointParticleEmitter mParticleEmitter;
	private final float mRateMinimum;
	private final float mRateMaximum;
	private final int mParticlesMaximum;
	private final TextureRegion mTextureRegion;
	private final ArrayList<Particle> mParticles = new ArrayList<Particle>();
	private final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	private int mSourceBlendFunction = GL10.GL_ONE;
	private int mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;
	private float mParticlesDueCount;

	public ParticleSystem(final PointParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
		this.mTextureRegion = pTextureRegion;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		this.mParticlesDueCount += MathUtils.random(this.mRateMinimum, this.mRateMaximum) * pSecondsElapsed;
		while (this.mParticlesDueCount >= 1 && this.mParticles.size() < this.mParticlesMaximum) {
			this.mParticlesDueCount--;
			this.spawnParticle();
		}
		this.mParticlesDueCount = Math.min(this.mParticlesDueCount, 1);

		for (int i = this.mParticles.size() - 1; i >= 0; i--) {
			final Particle particle = this.mParticles.get(i);
			particle.onUpdate(pSecondsElapsed);
			for (final IParticleModifier particleModifier : this.mParticleModifiers) {
				particleModifier.onUpdateParticle(particle);
			}
			if (particle.isDead()) {
				this.mParticles.remove(i);
			}
		}
	}

	private void spawnParticle() {
		// Every spawn allocates a new Particle, while AndEngine's ParticleSystem reuses the
		// objects of dead particles.
		final Particle particle = new Particle(this.mParticleEmitter.getX() - this.mTextureRegion.getWidth() * 0.5f, this.mParticleEmitter.getY() - this.mTextureRegion.getHeight() * 0.5f, this.mTextureRegion);
		particle.setBlendFunction(this.mSourceBlendFunction, this.mDestinationBlendFunction);
		for (final IParticleInitializer particleInitializer : this.mParticleInitializers) {
			particleInitializer.onInitializeParticle(particle);
		}
		for (final IParticleModifier particleModifier : this.mParticleModifiers) {
			particleModifier.onInitializeParticle(particle);
		}
		this.mParticles.add(particle);
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		for (final Particle particle : this.mParticles) {
			particle.onDraw(pGL, pCamera);
		}
	}
}
