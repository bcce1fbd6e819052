package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.adt.AnimatedTileEntity;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class DynamicMapObject extends AnimatedTileEntity {

	public DynamicMapObject(final BMTMap pBMTMap, final int pRow, final int pCol,
			final TiledTextureRegion pTiledTextureRegion) {
		super(pBMTMap, pRow, pCol, pTiledTextureRegion);
	}

	/**
	 * Final, so every animated map object sits at z 1, between the background (0) and obstacles
	 * (2).
	 */
	@Override
	public final int getEntityZ() {
		return 1;
	}
}
