/*
 * Base weapon that limits how many bullets can be active at once. fire() asks the subclass to fire
 * only while bullets remain, and uses one up only when onFire reports success. onBulletFinished
 * returns one to the pool. For example, with a max of 1, one successful fire leaves 0 remaining
 * and isReady is false until that bullet finishes.
 */
package com.valberia.fruitpopzzc.map.weapon;

import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;

public abstract class Weapon implements BulletConstants, BMTConstants {
	// ===========================================================
	// Fields
	// ===========================================================
	protected int mPowerScope = 1;
	protected int mBulletMax = 1;
	/**
	 * Number of bullets that can still be fired; starts equal to the maximum.
	 */
	protected int mBulletRemain = 1;
	/**
	 * 1.0 second unless a subclass or caller changes it.
	 */
	protected float mPowerDuration = BULLET_DURATION_DEFAULT;
	protected CharacterEntity mCharacterEntity = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Weapon(CharacterEntity characterEntity) {
		mCharacterEntity = characterEntity;
	}

	public Weapon(CharacterEntity characterEntity, int powerScope, int bulletMax) {
		mCharacterEntity = characterEntity;
		mPowerScope = powerScope;
		mBulletMax = bulletMax;
		mBulletRemain = bulletMax;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public final int getPowerScope() {
		return mPowerScope;
	}

	public final void setPowerScope(int powerScope) {
		mPowerScope = powerScope;
	}

	public final void addPowerScope() {
		mPowerScope++;
	}

	public final int getBulletMax() {
		return mBulletMax;
	}

	public final void addBulletMax() {
		// Raising the cap also adds a ready bullet, so remain goes up with max.
		mBulletMax++;
		addBulletRemain();
	}

	public final int getBulletRemain() {
		return mBulletRemain;
	}

	private final void addBulletRemain() {
		mBulletRemain++;
	}

	public final CharacterEntity getCharacterEntity() {
		return this.mCharacterEntity;
	}

	public final float getPowerDuration() {
		return mPowerDuration;
	}

	public final void setPowerDuration(float powerDuration) {
		this.mPowerDuration = powerDuration;
	}

	public final boolean isReady() {
		return mBulletRemain > 0;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void onSelected() {
	}

	public final void fire() {
		// onFire runs only while a bullet remains, so remain never drops below zero through this
		// path.
		if (mBulletRemain > 0) {
			if (onFire()) {
				mBulletRemain--;
			}
		}
	}

	/**
	 * Public entry point that forwards to the onSelected hook, which does nothing by default.
	 */
	public final void select() {
		onSelected();
	}

	/**
	 * Each bullet that finishes adds one bullet back.
	 */
	public final void onBulletFinished() {
		addBulletRemain();
	}

	/**
	 * Returns true only if a bullet was actually placed or fired.
	 */
	public abstract boolean onFire();

}
