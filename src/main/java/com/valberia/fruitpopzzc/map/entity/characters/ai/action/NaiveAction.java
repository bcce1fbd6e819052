/*
 * Action strategy that triggers the character's action from weapon readiness and the current tile
 * only, ignoring neighbours.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.action;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

/**
 * Acts whenever the weapon is ready and the current tile does not test
 * TILE_STATUS_MASK_NO_FOR_ACTION.
 */
public class NaiveAction extends BaseAIAction {

	public NaiveAction(BMTMap map) {
		super(map);
	}
	
	@Override
	public void decideAction(CharacterEntity character){
		final Weapon weapon = character.getWeapon();
		// A null weapon is handled like one that is not ready, so an unarmed character never acts.
		if (weapon == null || !weapon.isReady()) {
			return;
		}
		final int row = character.getTileRow();
		final int col = character.getTileCol();
		if (isTileReadyForAction(row, col)) {
			character.action();
		}
	}
}
