/*
 * Action strategy that acts only when the weapon is ready and some orthogonal neighbour matches
 * the base class's obstacle test.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.action;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

public class OnObstacleAction extends BaseAIAction {

	public OnObstacleAction(BMTMap map) {
		super(map);
	}
	
	@Override
	public void decideAction(CharacterEntity character){
		final Weapon weapon = character.getWeapon();
		if (weapon == null || !weapon.isReady()) {
			return;
		}
		if (isNeighborTileHasObstacle(character)) {
			character.action();
		}
	}
}
