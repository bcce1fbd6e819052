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
	 * Final, so every animated map object sits at Z_ORDER_BACKGROUND_DYNAMIC, between the
	 * background (Z_ORDER_BACKGROUND_STATIC) and obstacles (Z_ORDER_OBJECTS).
	 */
	@Override
	public final int getEntityZ() {
		return Z_ORDER_BACKGROUND_DYNAMIC;
	}
}
