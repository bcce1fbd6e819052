/*
 * Animated ground tile that, when placed on a map tile, attaches a TransferTileEffect built from
 * the velocity pair fixed at construction.
 */
package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.effect.tile.TransferTileEffect;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MovingGround extends DynamicBackgroundTile {
	
	private final float mVelocityX;
	private final float mVelocityY;
	
	public MovingGround(final BMTMap pBMTMap, final int pRow, final int pCol, 
                  		final TiledTextureRegion pTiledTextureRegion,
                  		final int pFrameDuration, final float pVelocityX, final float pVelocityY) {
		
		super(pBMTMap, pRow, pCol, pTiledTextureRegion, pFrameDuration);
		
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}
	
	@Override
	public void onAddedToTile(final BMTTile pBMTTile) {
		super.onAddedToTile(pBMTTile);
		
		// Both velocities are final, so each tile this object is added to gets an effect with the
		// same pair.
		pBMTTile.addEffect(new TransferTileEffect(mVelocityX, mVelocityY));
	}
}
