/*
 * Animated water tile that, when placed on a map tile, attaches an AffectSpeedTileEffect with its
 * fixed speed factor.
 */
package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.effect.tile.AffectSpeedTileEffect;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class WaterPool extends DynamicBackgroundTile {

	private final float mSpeedFactor;
	
	public WaterPool(final BMTMap pBMTMap, final int pRow, final int pCol, 
			         final TiledTextureRegion pTiledTextureRegion,  
			         final int pFrameDuration, final float pSpeedFactor) {
		
		super(pBMTMap, pRow, pCol, pTiledTextureRegion, pFrameDuration);
		
		this.mSpeedFactor = pSpeedFactor;
	}
	
	@Override
	public void onAddedToTile(final BMTTile pBMTTile) {
		super.onAddedToTile(pBMTTile);
		
		// The base onAddedToTile runs first. The final factor is passed unchanged to each new
		// effect.
		pBMTTile.addEffect(new AffectSpeedTileEffect(mSpeedFactor));
	}
}
