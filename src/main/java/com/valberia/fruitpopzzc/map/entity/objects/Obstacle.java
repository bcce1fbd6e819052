/*
 * Destruction runs in two phases. onDestroyed records the destroying character and starts the
 * fade, and mFadeOutListener does the rest when the fade finishes. mIsDestroying turns later
 * onDestroyed calls during the fade into no-ops, and subclasses can read it.
 */
package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.entity.items.Item;
import com.valberia.fruitpopzzc.map.weapon.BulletConstants;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Destructible obstacle. Destruction fades it out over BOMB_FLAME_DURATION_DEFAULT seconds, then
 * runs the base destruction, drops any hidden item on its tile and may award score.
 */
public class Obstacle extends StaticMapObject implements BulletConstants {
	
	/**
	 * Package-private default; setScore can replace it per instance before destruction.
	 */
	static final int SCORE_DEFAULT = 10;
	
	protected Item   	   mHidenItem 	= null;
	protected boolean      mIsDestroying= false;
	/**
	 * The first character to call onDestroyed is kept until the fade ends, because later calls are
	 * ignored; it decides whether score is awarded.
	 */
	protected CharacterEntity mCharacterEntity;
	protected int          mScore 		= SCORE_DEFAULT;
	
	public Obstacle(final BMTMap pBMTMap, final int pRow, final int pCol, 
					final int pWidth, final int pHeight, 
					final TextureRegion pTextureRegion) {
		
		super(pBMTMap, pRow, pCol, pWidth, pHeight, pTextureRegion);
	}
	
	@Override
	public int getStatusMask() {
		return TILE_STATUS_MASK_STATIC_OBSTACLE;
	}
	
	@Override
	public final int getEntityZ() {
		return Z_ORDER_OBJECTS;
	}
	
	public final Item getHidenItem() {
		return mHidenItem;
	}
	
	public final void setHidenItem(final Item pItem) {
		mHidenItem = pItem;
	}
	
	public final boolean hasHidenItem() {
		return mHidenItem != null;
	}
	
	public final boolean isDestroying() {
		return mIsDestroying;
	}
	
	public final int getScore() {
		return mScore;
	}
	
	public final void setScore(final int score) {
		mScore = score;
	}
	
	@Override
	public void onDestroyed(final CharacterEntity pCharacterEntity) {
		if (!mIsDestroying) {
			mCharacterEntity = pCharacterEntity;
			addShapeModifier(new FadeOutModifier(BOMB_FLAME_DURATION_DEFAULT, mFadeOutListener));
			mIsDestroying = true;
		}
	}
	
	protected IShapeModifier.IShapeModifierListener mFadeOutListener =
		new IShapeModifier.IShapeModifierListener() {
		
		@Override
		public void onModifierFinished(IModifier<IShape> pShapeModifier,
				IShape pShape) {
		
			// Obstacle.super reaches the inherited onDestroyed rather than this class's override,
			// which would now see mIsDestroying set and do nothing.
			Obstacle.super.onDestroyed(mCharacterEntity);
			
			if (mHidenItem != null) {
				// The item is placed on the cell the obstacle holds at fade end, as given by
				// mTileRow and mTileCol.
				mHidenItem.setTile(mTileRow, mTileCol);
				mBMTMap.addTileEntity(mHidenItem);
			}
			
			// This is a reference comparison: score goes only to the exact object that getPlayer
			// returns.
			if (mCharacterEntity == mBMTMap.getPlayer()) {
				mBMTMap.addScore(mScore, Obstacle.this);
			}
		}
	};
}
