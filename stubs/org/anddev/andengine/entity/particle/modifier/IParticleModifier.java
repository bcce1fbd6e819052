// Stand-in for AndEngine's IParticleModifier: changes a particle as it ages.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;

public interface IParticleModifier extends IParticleInitializer {
	public void onUpdateParticle(Particle pParticle);
}
