package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class StaticBackgroundTile extends StaticMapObject {

	public StaticBackgroundTile(final BMTMap pBMTMap, final int pRow, final int pCol, 
                    			final int pWidth, final int pHeight, 
                    			final TextureRegion pTextureRegion) {
		
		super(pBMTMap, pRow, pCol, pWidth, pHeight, pTextureRegion);
	}

	/**
	 * Same status bit TILE_STATUS_MASK_BACKGROUND as DynamicBackgroundTile, so static and animated
	 * background tiles mark a tile alike. Z_ORDER_BACKGROUND_STATIC draws them lowest.
	 */
	@Override
	public final int getStatusMask() {
		return TILE_STATUS_MASK_BACKGROUND;
	}
	
	@Override
	public final int getEntityZ() {
		return Z_ORDER_BACKGROUND_STATIC;
	}
}
