/*
 * Helpful item that adds a SuperStarEffect bound to whichever character acquires it.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.SuperStarEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class ItemSuperStar extends ItemPositive {

	public ItemSuperStar(BMTMap map, int row, int col) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_SUPER_STAR));
	}

	protected void onAcquire(CharacterEntity character) {
		// A fresh effect object is created on each pickup and tied to that character.
		character.addEffect(new SuperStarEffect(character));
		// Only the player gets the yellow "Super Star" tip; other characters get the effect
		// silently.
		if (character == mBMTMap.getPlayer()) {
			mBMTMap.addTip(this, "Super Star").setColor(1, 1, 0);
		}
	}
}
