/*
 * Tile effect that shifts a character's speed factor by a fixed amount while it is on the tile and
 * undoes the shift on removal; other entity types are ignored.
 */
package com.valberia.fruitpopzzc.map.effect.tile;

import com.valberia.fruitpopzzc.map.effect.tile.adt.ITileEffect;
import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public class AffectSpeedTileEffect implements ITileEffect {
	private final float mSpeedFactor;

	public AffectSpeedTileEffect(float factor) {
		mSpeedFactor = factor;
	}

	@Override
	public void applyEffect(ITileEntity entity) {
		if (entity instanceof CharacterEntity) {
			CharacterEntity characterEntity = (CharacterEntity) entity;
			// Additive, so with a factor of -0.5 a speed of 1.0 becomes 0.5, and removal adds the
			// 0.5 back.
			characterEntity.addSpeedFactor(mSpeedFactor);
		}
	}

	@Override
	public void removeEffect(ITileEntity entity) {
		if (entity instanceof CharacterEntity) {
			CharacterEntity characterEntity = (CharacterEntity) entity;
			characterEntity.addSpeedFactor(-mSpeedFactor);
		}
	}
}
