package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Static map object with status bit 2, drawn at z 0 alongside the background tiles.
 */
public class Barrier extends StaticMapObject {

	public Barrier(final BMTMap pGameMap, final int pRow, final int pCol, 
				   final int pWidth, final int pHeight,
				   final TextureRegion pTextureRegion) {
		super(pGameMap, pRow, pCol, pWidth, pHeight, pTextureRegion);
	}

	@Override
	public final int getStatusMask() {
		return 2;
	}
	
	@Override
	public final int getEntityZ() {
		return 0;
	}
}
