/*
 * Holds the shared constant WEAPON_NONE, set to -1, for implementing classes.
 */
package com.valberia.fruitpopzzc.map.entity.objects;

public interface WeaponConstants {

	public static final int WEAPON_NONE = -1;
}
