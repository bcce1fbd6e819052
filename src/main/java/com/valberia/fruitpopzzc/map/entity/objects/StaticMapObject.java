/*
 * Abstract base for map objects drawn from a single, non-animated texture region with an explicit
 * width and height. Each subclass shown sets its own status mask.
 */
package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.adt.TileEntity;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class StaticMapObject extends TileEntity {

	public StaticMapObject(final BMTMap pBMTMap, final int pRow, final int pCol, 
			final int pWidth, final int pHeight, 
			final TextureRegion pTextureRegion) {
		
		super(pBMTMap, pRow, pCol, pWidth, pHeight, pTextureRegion);
	}
	
}
