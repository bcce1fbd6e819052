// Stand-in for AndEngine's span modifiers: values go from their start to their end between two
// particle ages, in seconds.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public abstract class BaseSpanModifier implements IParticleModifier {
	private final float[] mFromValues;
	private final float[] mToValues;
	private final float mFromTime;
	private final float mToTime;

	public BaseSpanModifier(final float[] pFromValues, final float[] pToValues, final float pFromTime, final float pToTime) {
		this.mFromValues = pFromValues;
		this.mToValues = pToValues;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		this.onSetValues(pParticle, this.mFromValues);
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float lifeTime = pParticle.getLifeTime();
		if (lifeTime >= this.mFromTime && lifeTime <= this.mToTime) {
			final float percentageDone = this.mToTime > this.mFromTime ? (lifeTime - this.mFromTime) / (this.mToTime - this.mFromTime) : 1;
			final float[] values = new float[this.mFromValues.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = this.mFromValues[i] + (this.mToValues[i] - this.mFromValues[i]) * percentageDone;
			}
			this.onSetValues(pParticle, values);
		}
	}

	protected abstract void onSetValues(Particle pParticle, float[] pValues);
}
