package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Base for harmful items. Status mask TILE_STATUS_MASK_ITEM_NEGATIVE is one bit, distinct from
 * ItemPositive's TILE_STATUS_MASK_ITEM_POSITIVE.
 */
public abstract class ItemNegative extends Item {

	public ItemNegative(BMTMap map, int row, int col, int pWidth, int pHeight, TextureRegion pTextureRegion) {
		super(map, row, col, pWidth, pHeight, pTextureRegion);
	}

	protected void onAcquire(CharacterEntity character) {
		// Do nothing.
	}

	/**
	 * Final so every negative item reports the same mask.
	 */
	@Override
	public final int getStatusMask() {
		return TILE_STATUS_MASK_ITEM_NEGATIVE;
	}
}
