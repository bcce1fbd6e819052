/*
 * Animated background tile that starts its frame animation in its constructor. Callers only build
 * it and add it to the map.
 */
package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class DynamicBackgroundTile extends DynamicMapObject {
	
	public DynamicBackgroundTile(final BMTMap pBMTMap, final int pRow, final int pCol,
								 final TiledTextureRegion pTiledTextureRegion,
								 final int pFrameDuration) {
		super(pBMTMap, pRow, pCol, pTiledTextureRegion);
		// The int duration widens to the long per-frame duration that AndEngine's animate takes.
		this.animate(pFrameDuration);
	}

	/**
	 * Shares status bit TILE_STATUS_MASK_BACKGROUND with StaticBackgroundTile.
	 */
	@Override
	public final int getStatusMask() {
		return TILE_STATUS_MASK_BACKGROUND;
	}
}
