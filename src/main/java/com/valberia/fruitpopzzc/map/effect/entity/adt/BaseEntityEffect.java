/*
 * Base for entity effects: constructing one evicts an effect already on the entity whose status
 * mask shares bits with this one, and by default has an empty mask and a no-op finish.
 */
package com.valberia.fruitpopzzc.map.effect.entity.adt;

import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEntityEffect implements IEntityEffect, BMTConstants {
	protected final ITileEntity mEntity;

	@SuppressWarnings("unchecked")
	public BaseEntityEffect(ITileEntity entity) {
		mEntity = entity;
		List<IEntityEffect> effectsToRemove = new ArrayList(5);

		List<IEntityEffect> effects = mEntity.getEffects();
		for (int i = 0; i < effects.size(); i++) {
			IEntityEffect effect = effects.get(i);

			// With the base mask of 0 nothing matches, so eviction only happens for subclasses
			// that override getStatusMask.
			if ((effect.getStatusMask() & this.getStatusMask()) > 0) {
				effectsToRemove.add(effect);

				// Stops at the first overlap, so at most one existing effect is finished and
				// removed.
				break;
			}
		}

		// Removal runs after the scan so the entity's list is not changed while it is being
		// iterated; each evicted effect is finished before it is detached.
		for (int i = 0; i < effectsToRemove.size(); i++) {
			IEntityEffect effect = effectsToRemove.get(i);
			effect.finishEffect();

			mEntity.removeEffect(effect);
		}
	}

	@Override
	public int getStatusMask() {
		return 0;
	}

	@Override
	public void finishEffect() {
	}
}
