package com.valberia.fruitpopzzc.map.weapon.bullets;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

/**
 * A bomb drawn from texture region 20, whose flames are FlameNormal.
 */
public class BombNormal extends Bomb {

	public BombNormal(Weapon pWeapon, float pDuration, BMTMap pBMTMap, int pTileRow, int pTileCol) {
		super(pWeapon, pDuration, pBMTMap, pTileRow, pTileCol, 
				BMTResourceFactory.getInstance().getTiledTextureRegin(20));
	}

	@Override
	protected Bullet createFlame(int pRow, int pCol, int pFlameType) {
		return new FlameNormal(mWeapon, pFlameType, mBMTMap, pRow, pCol);
	}

}
