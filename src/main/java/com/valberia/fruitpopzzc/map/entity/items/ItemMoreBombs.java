/*
 * Helpful item that raises the maximum bullet count of the acquiring character's first Bomber
 * weapon.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.Bomber;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

public class ItemMoreBombs extends ItemPositive {

	public ItemMoreBombs(BMTMap map, int row, int col) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_MORE_BOMB));
	}

	protected void onAcquire(CharacterEntity character) {
		// Only the first Bomber found is upgraded, because of the break. A character with no
		// Bomber gets no change and no tip. Any character can benefit, but only the player sees
		// the tip.
		for (Weapon weapon : character.getWeaponList()) {
			if (weapon instanceof Bomber) {
				weapon.addBulletMax();
				if (character == mBMTMap.getPlayer()) {
					mBMTMap.addTip(this, "Bomb +1").setColor(0, 0.63f, 0.91f);
				}
				break;
			}
		}
		super.onAcquire(character);
	}
}
