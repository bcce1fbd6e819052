/*
 * Bomber variant that places BombMango bullets on the owner's current tile.
 */
package com.valberia.fruitpopzzc.map.weapon;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.weapon.bullets.BombMango;
import com.valberia.fruitpopzzc.map.weapon.bullets.Bullet;

public class BomberMango extends Bomber {
	public BomberMango(CharacterEntity characterEntity) {
		super(characterEntity);
	}

	public BomberMango(CharacterEntity characterEntity, int powerScope, int bulletMax) {
		super(characterEntity, powerScope, bulletMax);
	}

	@Override
	protected Bullet createBomb() {
		BMTMap map = mCharacterEntity.getBMTMap();
		int row = mCharacterEntity.getTileRow();
		int col = mCharacterEntity.getTileCol();
		// Passes itself so the bomb can report back to this weapon, along with the duration and
		// the owner's current tile.
		return new BombMango(this, mPowerDuration, map, row, col);
	}

}
