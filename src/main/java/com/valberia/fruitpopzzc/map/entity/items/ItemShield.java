/*
 * Helpful item that adds a ShieldEffect bound to the acquiring character.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.ShieldEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class ItemShield extends ItemPositive {

	public ItemShield(BMTMap map, int row, int col) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_SHIELD));
	}

	protected void onAcquire(CharacterEntity character) {
		// Every pickup adds a new effect instance, and any character can receive one.
		character.addEffect(new ShieldEffect(character));
		// Only the player sees the yellow "Shield" tip.
		if (character == mBMTMap.getPlayer()) {
			mBMTMap.addTip(this, "Shield").setColor(1, 1, 0);
		}
	}
}
