/*
 * Helpful item that gives any character that acquires it one extra life; no tip is shown.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class ItemMoreLifes extends ItemPositive {

	public ItemMoreLifes(BMTMap map, int row, int col) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_MORE_LIFE));
	}

	protected void onAcquire(CharacterEntity character) {
		// The base onAcquire called next does nothing, so the life is the whole effect.
		character.addLife(1);
		super.onAcquire(character);
	}
}
