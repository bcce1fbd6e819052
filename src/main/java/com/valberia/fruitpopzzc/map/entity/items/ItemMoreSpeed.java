/*
 * Helpful item that calls speedUp on whichever character acquires it.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class ItemMoreSpeed extends ItemPositive {

	public ItemMoreSpeed(BMTMap map, int row, int col) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_MORE_SPEED));
	}

	@Override
	protected void onAcquire(CharacterEntity character) {
		// Applies to any character, not only the player.
		character.speedUp();
		// Only the player gets the green "Speed +1" tip.
		if (character == mBMTMap.getPlayer()) {
			mBMTMap.addTip(this, "Speed +1").setColor(0.5f, 1, 0);
		}
		super.onAcquire(character);
	}
}
