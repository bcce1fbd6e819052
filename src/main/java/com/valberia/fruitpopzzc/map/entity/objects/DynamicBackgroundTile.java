package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class DynamicBackgroundTile extends DynamicMapObject {
	
	public DynamicBackgroundTile(final BMTMap pBMTMap, final int pRow, final int pCol,
								 final TiledTextureRegion pTiledTextureRegion,
								 final int pFrameDuration) {
		super(pBMTMap, pRow, pCol, pTiledTextureRegion);
		// Animation starts in the constructor, so each instance plays its frames from creation at
		// pFrameDuration per frame.
		this.animate(pFrameDuration);
	}

	/**
	 * Shares status bit 1 with StaticBackgroundTile.
	 */
	@Override
	public final int getStatusMask() {
		return 1;
	}
}
