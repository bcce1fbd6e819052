/*
 * Contract for strategies that decide whether a character should act.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai;

import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public interface IAIAction {
	public void decideAction(CharacterEntity character);
}
