/*
 * Obstacle that slides one tile when pushed twice in a timed window. push moves mStatus from NONE
 * to PREPARING through a chain of DelayModifiers, and a second push in READY_TO_MOVE starts a
 * MoveModifier and marks the target tile. mMoveListener commits the new tile coordinates when the
 * slide ends and returns the status to NONE. mStatus is shared by push, the delay callbacks,
 * mMoveListener and onDestroyed, and the saved source and target cells carry a move from push to
 * those later callbacks.
 */
package com.valberia.fruitpopzzc.map.entity.objects;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterConstants;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class MovableObstacle extends Obstacle 
							 implements CharacterConstants, BMTConstants {
	
	public static final float DELAY_DURATION  = 0.3f;
	/**
	 * Length of the slide in seconds; push returns at once for this whole time.
	 */
	public static final float MOVING_DURATION = 0.6f;
	
	public static final int STATUS_NONE 		= 0;
	public static final int STATUS_PREPARING 	= 1;
	public static final int STATUS_READY_TO_MOVE= 2;
	public static final int STATUS_MOVING 		= 3;
	
	/**
	 * Only push and its callbacks advance this value; mMoveListener is the only place that ends a
	 * move.
	 */
	private int mStatus = STATUS_NONE;
	
	/**
	 * The source and target cells are saved when a move starts, because mMoveListener and
	 * onDestroyed run after push has returned.
	 */
	private int mLastRow;
	private int mLastCol;
	private int mNewRow;
	private int mNewCol;
	
	public MovableObstacle(final BMTMap pBMTMap, 
						   final int pRow, final int pCol, 
						   final int pWidth, final int pHeight, 
						   final TextureRegion pTextureRegion) {
		
		super(pBMTMap, pRow, pCol, pWidth, pHeight, pTextureRegion);
	}
	
	@Override
	public final int getStatusMask() {
		return TILE_STATUS_MASK_MOVABLE_OBSTACLE;
	}
	
	public final boolean isOnMoving() {
		return (mStatus == STATUS_MOVING);
	}
	
	@Override
	public boolean isAcceptEffect() {
		return true;
	}
	
	@Override
	public void onDestroyed(final CharacterEntity pCharacterEntity) {
		super.onDestroyed(pCharacterEntity);
		
		// During a slide the target tile already holds this obstacle's status bit from push, so it
		// is cleared here and a destroyed obstacle leaves no mark behind.
		if (mStatus == STATUS_MOVING) {
			mBMTMap.getTile(mNewRow, mNewCol).removeStatus(getStatusMask());
		}
	}
	
	/**
	 * pFacing MOVE_DIRECTION_UP to MOVE_DIRECTION_RIGHT means up, down, left, right, and any other
	 * value is ignored. A first push arms the obstacle. After DELAY_DURATION it stays ready for
	 * another DELAY_DURATION, so only a push 0.3 s to 0.6 s after the first one moves it. Pushes
	 * while preparing do nothing.
	 */
	public final void push(final int pFacing) {
		/* Cannot push while moving. */
		if (mStatus == STATUS_MOVING) {
			return;
		}
		
		int newRow = mTileRow;
		int newCol = mTileCol;
		
		switch (pFacing) {
		case MOVE_DIRECTION_UP:
			--newRow;
			break;
		case MOVE_DIRECTION_DOWN:
			++newRow;
			break;
		case MOVE_DIRECTION_LEFT:
			--newCol;
			break;
		case MOVE_DIRECTION_RIGHT:
			++newCol;
			break;
		default:
			return;
		}
		
		// The target must lie inside the map and must not carry
		// TILE_STATUS_MASK_NO_MOVABLE_OBSTACLE. For example, on a 10-column map a push right from
		// col 9 gives newCol 10 > 9 and returns. A rejected push neither arms the obstacle nor
		// moves it.
		if (newRow < 0 || newRow > mBMTMap.getRowCount() - 1 ||
			newCol < 0 || newCol > mBMTMap.getColCount() - 1 ||
			mBMTMap.testTileStatus(newRow, newCol, TILE_STATUS_MASK_NO_MOVABLE_OBSTACLE)) {
			
			return;
		}
		
		if (mStatus == STATUS_NONE) {
			
			mStatus = STATUS_PREPARING;
			// The outer delay opens the ready window when it ends, and the nested delay closes
			// that window.
			addShapeModifier(new DelayModifier(DELAY_DURATION,
					new IShapeModifier.IShapeModifierListener() {

				@Override
				public void onModifierFinished(
						IModifier<IShape> pShapeModifier,
						IShape pShape) {
					
					mStatus = STATUS_READY_TO_MOVE;
					
					/* If in 0.3f second, player didn't push again,
					 * it will turn back the normal status.
					 */
					addShapeModifier(new DelayModifier(DELAY_DURATION, 
							new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pShapeModifier,
								IShape pShape) {

							// This check keeps the closing delay from resetting a slide that a
							// second push started inside the window.
							if (mStatus == STATUS_READY_TO_MOVE) {
								/* Turn back normal status */
								mStatus = STATUS_NONE;
							}
						}
					}));
				}	
			}));
		} else if (mStatus == STATUS_READY_TO_MOVE) {
			
			mLastRow = mTileRow;
			mLastCol = mTileCol;
			mNewRow = newRow;
			mNewCol = newCol;
			
			// The target x is the column's left edge. The target y bottom-aligns the sprite in its
			// tile: with tile height 32 and sprite height 48, y = row*32 + (32 - 48) = row*32 -
			// 16, so a tall sprite reaches into the row above.
			addShapeModifier(new MoveModifier(
					MOVING_DURATION,
					mX, newCol*mBMTMap.getTileWidth(), 
					mY, newRow*mBMTMap.getTileHeight() + 
					(mBMTMap.getTileHeight() - getHeight()),
					mMoveListener));

			// The target tile is marked before the slide ends, so it already counts as taken
			// during the move; an obstacle that is fading out marks nothing.
			if (!mIsDestroying) {
				mBMTMap.getTile(newRow, newCol).setStatus(getStatusMask());
			}
			
			mStatus = STATUS_MOVING;
			
		}
	}
	
	protected IShapeModifier.IShapeModifierListener mMoveListener = 
	new IShapeModifier.IShapeModifierListener () {
		
		@Override
		public void onModifierFinished(IModifier<IShape> pShapeModifier,
				IShape pShape) {
			
			// mTileRow and mTileCol change only here, so during the whole slide the obstacle still
			// reports its old cell.
			mTileRow = mNewRow;
			mTileCol = mNewCol;
			
			onTileChanged(mLastRow, mLastCol, mNewRow, mNewCol);
			
			// Z is refreshed and a sort is flagged only on a row change; a sideways move keeps the
			// current draw order.
			if (mNewRow != mLastRow) {
				mBMTMap.updateEntityZ(MovableObstacle.this);
				mBMTMap.setSortFlag();
			}
			
			/* Turn back normal status */
			mStatus = STATUS_NONE;
		}
	};
}
