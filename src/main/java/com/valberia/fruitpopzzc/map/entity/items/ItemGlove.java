/*
 * Helpful item whose onAcquire shows the "Push Bomb" tip when the player acquires it; this class
 * changes no other character state.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class ItemGlove extends ItemPositive {

	public ItemGlove(BMTMap map, int row, int col) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_GLOVE));
	}

	protected void onAcquire(CharacterEntity character) {
		super.onAcquire(character);
		if (character == mBMTMap.getPlayer()) {
			// The tip text is tinted with RGB components in the 0 to 1 range.
			mBMTMap.addTip(this, "Push Bomb").setColor(0, 0.5f, 1);
		}
	}
}
