package com.valberia.fruitpopzzc.map.weapon.bullets;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

/**
 * A flame drawn from texture region TEXTURE_REGION_WEAPON_FLAME_NORMAL, the same region Flame
 * uses for the center bubble.
 */
public class FlameNormal extends Flame
{
	public FlameNormal(Weapon pWeapon, int pFlameType, BMTMap pBMTMap, int pTileRow, int pTileCol)
	{
		super(pWeapon, pFlameType, pBMTMap, pTileRow, pTileCol, 
				BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_WEAPON_FLAME_NORMAL));
	}
}
