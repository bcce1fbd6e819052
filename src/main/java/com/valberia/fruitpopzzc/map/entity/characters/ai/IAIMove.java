/*
 * Contract for strategies that pick the tile a character moves to next.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai;

import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public interface IAIMove {
	public int[] decideNextTile(CharacterEntity character);
}
