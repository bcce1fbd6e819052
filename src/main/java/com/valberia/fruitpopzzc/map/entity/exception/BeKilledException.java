/*
 * Checked exception that carries the CharacterEntity given at construction and returns it from
 * getCharacter; it sets no message or cause.
 */
package com.valberia.fruitpopzzc.map.entity.exception;

import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public class BeKilledException extends Exception {
	/** Generated serial */
	private static final long serialVersionUID = -4108723747610431268L;
	private final CharacterEntity mCharacter;

	public BeKilledException(CharacterEntity character) {
		super();
		mCharacter = character;
	}

	public CharacterEntity getCharacter() {
		return (mCharacter);
	}
}
