// Stand-in for AndEngine's IParticleInitializer: sets a particle up when it is spawned.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public interface IParticleInitializer {
	public void onInitializeParticle(Particle pParticle);
}
