package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Static map object with status bit TILE_STATUS_MASK_BARRIER, drawn at Z_ORDER_BACKGROUND_STATIC
 * alongside the background tiles.
 */
public class Barrier extends StaticMapObject {

	public Barrier(final BMTMap pGameMap, final int pRow, final int pCol, 
				   final int pWidth, final int pHeight,
				   final TextureRegion pTextureRegion) {
		super(pGameMap, pRow, pCol, pWidth, pHeight, pTextureRegion);
	}

	@Override
	public final int getStatusMask() {
		return TILE_STATUS_MASK_BARRIER;
	}
	
	@Override
	public final int getEntityZ() {
		return Z_ORDER_BACKGROUND_STATIC;
	}
}
