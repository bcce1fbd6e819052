/*
 * Bomber variant that places BombNormal bullets on the owner's current tile.
 */
package com.valberia.fruitpopzzc.map.weapon;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.weapon.bullets.BombNormal;
import com.valberia.fruitpopzzc.map.weapon.bullets.Bullet;

public class BomberNormal extends Bomber {
	public BomberNormal(CharacterEntity characterEntity) {
		super(characterEntity);
	}

	public BomberNormal(CharacterEntity characterEntity, int powerScope, int bulletMax) {
		super(characterEntity, powerScope, bulletMax);
	}

	@Override
	protected Bullet createBomb() {
		BMTMap map = mCharacterEntity.getBMTMap();
		int row = mCharacterEntity.getTileRow();
		int col = mCharacterEntity.getTileCol();
		// Passes itself so the bomb can report back to this weapon, along with the duration and
		// the owner's current tile.
		return new BombNormal(this, mPowerDuration, map, row, col);
	}

}
