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
	 * Same status bit 1 as DynamicBackgroundTile, so static and animated background tiles mark a
	 * tile alike. z 0 draws them lowest.
	 */
	@Override
	public final int getStatusMask() {
		return 1;
	}
	
	@Override
	public final int getEntityZ() {
		return 0;
	}
}
