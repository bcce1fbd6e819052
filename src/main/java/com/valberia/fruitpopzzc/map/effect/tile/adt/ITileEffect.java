/*
 * Tile-owned effect applied to entities entering the tile and removed when they leave.
 */
package com.valberia.fruitpopzzc.map.effect.tile.adt;

import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;

public interface ITileEffect {
	public void applyEffect(ITileEntity entity);

	public void removeEffect(ITileEntity entity);
}
