/*
 * Tile effect that attaches a TransferEffect carrying the tile's velocity to each entity entering
 * the tile and detaches it when the entity leaves, remembering which effect belongs to which
 * entity.
 */
package com.valberia.fruitpopzzc.map.effect.tile;

import android.util.SparseArray;

import com.valberia.fruitpopzzc.map.effect.entity.TransferEffect;
import com.valberia.fruitpopzzc.map.effect.tile.adt.ITileEffect;
import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;

public class TransferTileEffect implements ITileEffect {
	private final float mVelocityX;
	private final float mVelocityY;
	/**
	 * Keyed by the entity's hashCode, one entry per entity; removeEffect looks up the same key to
	 * find what applyEffect attached.
	 */
	private final SparseArray<TransferEffect> mEffectsMap = new SparseArray<TransferEffect>();

	public TransferTileEffect(float velocityX, float velocityY) {
		mVelocityX = velocityX;
		mVelocityY = velocityY;
	}

	@Override
	public void applyEffect(ITileEntity entity) {
		TransferEffect effect = new TransferEffect(entity, mVelocityX,
				mVelocityY);
		mEffectsMap.put(entity.hashCode(), effect);
		entity.addEffect(effect);
	}

	@Override
	public void removeEffect(ITileEntity entity) {
		TransferEffect effect = mEffectsMap.get(entity.hashCode());

		// An entity with no recorded effect is left alone.
		if (effect != null) {
			mEffectsMap.remove(entity.hashCode());
			entity.removeEffect(effect);
		}
	}
}
