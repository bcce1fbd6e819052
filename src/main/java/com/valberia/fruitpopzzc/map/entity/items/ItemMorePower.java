/*
 * Helpful item that widens the power scope of the acquiring character's first Bomber weapon.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.Bomber;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

public class ItemMorePower extends ItemPositive {

	public ItemMorePower(BMTMap map, int row, int col) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_MORE_POWER));
	}

	protected void onAcquire(CharacterEntity character) {
		// The break limits the upgrade to one Bomber. Without a Bomber the item has no effect and
		// shows no tip. Only the player sees the tip.
		for (Weapon weapon : character.getWeaponList()) {
			if (weapon instanceof Bomber) {
				weapon.addPowerScope();
				if (character == mBMTMap.getPlayer()) {
					mBMTMap.addTip(this, "Power +1").setColor(1, 0.38f, 0.38f);
				}
				break;
			}
		}
		super.onAcquire(character);
	}
}
