/*
 * Bomb variant drawn with the mango bomb texture. When Bomb spreads its flames it calls
 * createFlame, which here puts a FlameMango on the given tile.
 */
package com.valberia.fruitpopzzc.map.weapon.bullets;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

/**
 * A bomb drawn from texture region TEXTURE_REGION_WEAPON_BOMB_MANGO, whose flames are FlameMango.
 */
public class BombMango extends Bomb {

	public BombMango(Weapon pWeapon, float pDuration, BMTMap pBMTMap, int pTileRow, int pTileCol) {
		super(pWeapon, pDuration, pBMTMap, pTileRow, pTileCol, 
				BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_WEAPON_BOMB_MANGO));
	}

	@Override
	protected Bullet createFlame(int pRow, int pCol, int pFlameType) {
		// Passing mWeapon ties every flame to this bomb's weapon, so the center flame can report
		// back to it when it burns out.
		return new FlameMango(mWeapon, pFlameType, mBMTMap, pRow, pCol);
	}
	
}
