/*
 * Weapon that drops a bomb on the owner's current tile, with subclasses choosing which Bullet is
 * placed.
 */
package com.valberia.fruitpopzzc.map.weapon;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.bullets.Bullet;

public abstract class Bomber extends Weapon {

	public Bomber(CharacterEntity characterEntity, int powerScope, int bulletMax) {
		super(characterEntity, powerScope, bulletMax);
		// Bombs made with these settings last 2.0 seconds; the one-argument constructor keeps the
		// 1.0 default.
		setPowerDuration(BULLET_DURATION_A_SECOND * 2);
	}

	public Bomber(CharacterEntity characterEntity) {
		super(characterEntity);
	}

	@Override
	public boolean onFire() {
		final BMTMap map = mCharacterEntity.getBMTMap();
		int row = mCharacterEntity.getTileRow();
		int col = mCharacterEntity.getTileCol();

		// a tile holds at most one bomb
		if (map.testTileStatus(row, col, TILE_STATUS_MASK_NO_BOMB)) {
			// Returning false tells Weapon.fire not to use up a bullet.
			return false;
		}
		// bomb
		Bullet bomb = createBomb();
		// The bomb takes the weapon's current range at the moment it is placed.
		bomb.setPowerScope(getPowerScope());
		map.addTileEntity(bomb);

		BMTResourceFactory.getInstance()
				.playSound(SOUND_PLACE_BOMB);
		return true;
	}

	/**
	 * Called only after the tile check passes.
	 */
	protected abstract Bullet createBomb();
}
