/*
 * Base for timed weapon projectiles on the tile map. The constructor stores the owning weapon and
 * duration and schedules a DelayModifier that calls onBulletFinished once that many seconds pass.
 * The default finish removes the entity for the weapon's character and then tells the weapon; Bomb
 * and Flame override it to change who reports back.
 */
package com.valberia.fruitpopzzc.map.weapon.bullets;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.adt.AnimatedTileEntity;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.weapon.BulletConstants;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public abstract class Bullet extends AnimatedTileEntity implements BulletConstants, BMTConstants
{
	/**
	 * Flame reach in tiles: Bomb's loops run len from 1 to this value, so the default 1 gives a
	 * single end flame on each side.
	 */
	protected int mPowerScope = 1;
	protected int mDamage = BULLET_DAMAGE_DEFAULT;
	protected float mDuration = BULLET_DURATION_DEFAULT;
	protected Weapon mWeapon;
	
	public Bullet(Weapon pWeapon, float pDuration, BMTMap pBMTMap, int pTileRow, int pTileCol, TiledTextureRegion pTiledTextureRegion)
	{
		super(pBMTMap, pTileRow, pTileCol, pTiledTextureRegion);
		mWeapon = pWeapon;
		// The delay takes its own copy of the duration here, so calling setDuration later does not
		// move the finish time.
		mDuration = pDuration;
		// finish the bullet once its duration has elapsed
		addShapeModifier(new DelayModifier(mDuration, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				Bullet.this.onBulletFinished();
			}
		}));
	}
	
	public Weapon getWeapon(){
		return mWeapon;
	}
	
	public float getDuration(){
		return mDuration;
	}
	
	public final int getPowerScope(){
		return mPowerScope;
	}
	
	public final void setPowerScope(int pPowerScope){
		mPowerScope = pPowerScope;
	}
	
	public void setDuration(int pDuration){
		mDuration = pDuration;
	}
	
	public final int getDamage() {
		return mDamage;
	}
	
	@Override
	public int getEntityZ(){
		return Z_ORDER_BULLETS;
	}
	
	public void onBulletFinished() {
		destroy(mWeapon.getCharacterEntity());
		// Runs after destroy, so the weapon is told only once the bullet has been removed.
		mWeapon.onBulletFinished();
	}
	
}
