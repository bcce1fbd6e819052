package com.valberia.fruitpopzzc.map.entity.adt;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.effect.entity.adt.IEntityEffect;
import com.valberia.fruitpopzzc.map.effect.tile.adt.ITileEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTHelper;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Sprite bound to one map tile. It keeps its row and column in step with its pixel position, keeps
 * the tile's entity list and status bits matching its own effects, and draws and updates those
 * effects around the sprite.
 */
public abstract class TileEntity
	extends Sprite
	implements ITileEntity, BMTConstants
{
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int EFFECT_CAPACITY_DEFAULT = 3;

	// ===========================================================
	// Fields
	// ===========================================================

	protected float mPreviousX;
	protected float mPreviousY;
	/**
	 * All tile bookkeeping below (tile changes, effect status bits) runs only while this is true;
	 * onAddedToTile and onRemovedFromTile set it.
	 */
	protected boolean mIsAddedToMap = false;

	// deciding which layer the entity belongs to
	// 0 is bottom
	protected int mLayer = 0;

	// effects on this entity (all)
	protected List<IEntityEffect> mEffects = new ArrayList<IEntityEffect>(EFFECT_CAPACITY_DEFAULT);

	protected BMTMap mBMTMap;

	/**
	 * Tile index the entity counts as standing in; it is recomputed from the pixel position only
	 * in onManagedUpdate.
	 */
	protected int mTileRow;
	protected int mTileCol;

	// ===========================================================
	// Constructors
	// ===========================================================
	public TileEntity(
		final BMTMap map, final int row, final int col, final int pWidth, final int pHeight,
		final TextureRegion pTextureRegion)
	{
		// Centres the sprite horizontally in the tile and puts its bottom edge on the tile's
		// bottom edge. A 32x32 tile, a 24x40 sprite, row 2, col 3 give x = 96 + 4 = 100 and y = 64
		// - 8 = 56, so tall sprites overhang the tile above. This uses integer division, while
		// setTile uses float division.
		super(map.getTileWidth() * col + (map.getTileWidth() - pWidth) / 2,
			map.getTileHeight() * row + (map.getTileHeight() - pHeight),
			pWidth, pHeight, pTextureRegion,
			BMTResourceFactory.getInstance().getVertexBuffer(pWidth, pHeight));
		mBMTMap = map;

		mTileRow = row;
		mTileCol = col;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	public int getTileRow()
	{
		return mTileRow;
	}

	@Override
	public int getTileCol()
	{
		return mTileCol;
	}

	/**
	 * Centre of the tile, not of the sprite: col 3 with 32-pixel tiles gives 3.5 * 32 = 112.
	 */
	@Override
	public float getTileCenterX()
	{
		final float tileWidth = mBMTMap.getTileWidth();
		return (mTileCol + 0.5f) * tileWidth;
	}

	@Override
	public float getTileCenterY()
	{
		final float tileHeight = mBMTMap.getTileHeight();
		return (mTileRow + 0.5f) * tileHeight;
	}

	@Override
	public void setTile(final ITileEntity pCellEntity)
	{
		setTile(pCellEntity.getTileRow(), pCellEntity.getTileCol());
	}

	/**
	 * Snaps to the tile with the same rule as the constructor. Tile lists are moved only when the
	 * entity is on the map and the tile actually differs.
	 */
	@Override
	public void setTile(final int row, final int col)
	{
		// record the old row and col
		final int lastRow = mTileRow;
		final int lastCol = mTileCol;

		// update row and col
		mTileRow = row;
		mTileCol = col;

		// update position
		final int tileWidth = mBMTMap.getTileWidth();
		final int tileHeight = mBMTMap.getTileHeight();
		setPosition(col * tileWidth + (tileWidth - getWidth()) / 2.0f,
			row * tileHeight + (tileHeight - getHeight()));

		if (mIsAddedToMap)
		{
			// handle row change
			if (lastRow != mTileRow || lastCol != mTileCol)
			{
				onTileChanged(lastRow, lastCol, mTileRow, mTileCol);
			}
		}
	}

	@Override
	public final BMTMap getBMTMap()
	{
		return mBMTMap;
	}

	@Override
	public final boolean isAddedToMap()
	{
		return mIsAddedToMap;
	}

	/**
	 * Sets only the flag; it does not add to or remove from any tile.
	 */
	public final void setAddedToMap(final boolean isAddedToMap)
	{
		mIsAddedToMap = isAddedToMap;
	}

	/**
	 * To decide which position also corresponding to which tile for this entity.
	 * For example for player: = foot position, for bullet: = center position.
	 */
	@Override
	public float getFootOffset()
	{
		// Added to the sprite's bottom edge when a position is mapped to a tile; a negative value
		// samples a point above the bottom edge.
		return -7; // TODO solve the constant value
	}

	@Override
	public final int getLayer()
	{
		return mLayer;
	}

	@Override
	public final void setLayer(final int layer)
	{
		mLayer = layer;
	}

	@Override
	public boolean isAcceptEffect()
	{
		return false;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	/**
	 * Handle {@link #getTileRow} or {@link #getTileCol} changed
	 *
	 * @param lastRow old row of tile in which entity located.
	 * @param lastCol old col of tile in which entity located.
	 * @param toRow new row of tile in which entity located.
	 * @param toCol new col of tile in which entity located.
	 */
	protected void onTileChanged(
		final int lastRow, final int lastCol, final int toRow, final int toCol)
	{
		// TileEntity may not be added to map yet
		if (mIsAddedToMap)
		{
			// remove entity from old tile, add into new tile
			final BMTTile lastTile = mBMTMap.getTile(lastRow, lastCol);
			// Both tiles are looked up before the move so the visibility test compares the old
			// tile with the new one.
			final BMTTile thisTile = mBMTMap.getTile(toRow, toCol);

			lastTile.removeEntity(this);
			thisTile.addEntity(this);

			// The map's sprite list holds only entities on visible tiles. Moving between two
			// visible tiles or two hidden tiles leaves it unchanged.
			if (lastTile.isVisible() && !thisTile.isVisible())
			{
				// remove it from map's sprite entity list
				mBMTMap.removeEntity(this);
			}
			else if (!lastTile.isVisible() && thisTile.isVisible())
			{
				// add it into map's sprite entity list
				mBMTMap.addEntity(this);

				// sort entities
				mBMTMap.setSortFlag();
			}

			// adjust if exactly in the different row
			if (lastRow != mTileRow)
			{
				// so that the Z value can be adjusted properly
				mBMTMap.updateEntityZ(this);

				// sort entities
				mBMTMap.setSortFlag();
			}
		}
	}

	/**
	 * Status bits set here must match those cleared in onRemovedFromTile. Tile effects are applied
	 * only when isAcceptEffect() is true, which is false in this class.
	 */
	@Override
	public void onAddedToTile(final BMTTile tile)
	{
		// set tile' status with tile entity and its' effects
		tile.setStatus(getStatusMask());
		int i;
		for (i = 0; i < mEffects.size(); i++)
		{
			final IEntityEffect effect = mEffects.get(i);

			// tile status need to be affected only when effect's status is in tile status range
			if ((effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0)
			{
				tile.setStatus(effect.getStatusMask());
			}
		}

		// acceptable for tile effect
		if (this.isAcceptEffect())
		{
			final List<ITileEffect> effectsToApply = tile.getEffects();
			for (i = 0; i < effectsToApply.size(); i++)
			{
				effectsToApply.get(i).applyEffect(this);
			}
		}

		// added into map
		mIsAddedToMap = true;
	}

	/**
	 * Mirror of onAddedToTile: it clears the entity's own mask, the same effect masks, and the
	 * tile effects, then leaves the map.
	 */
	@Override
	public void onRemovedFromTile(final BMTTile tile)
	{
		// clear tile' status for tile entity and its' effects
		tile.removeStatus(getStatusMask());
		int i;
		for (i = 0; i < mEffects.size(); i++)
		{
			final IEntityEffect effect = mEffects.get(i);

			// tile status need to be affected only when effect's status is in tile status range
			if ((effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0)
			{
				tile.removeStatus(effect.getStatusMask());
			}
		}

		// acceptable for tile effect
		if (this.isAcceptEffect())
		{
			final List<ITileEffect> effectsToApply = tile.getEffects();
			for (i = 0; i < effectsToApply.size(); i++)
			{
				effectsToApply.get(i).removeEffect(this);
			}
		}

		// removed from map
		mIsAddedToMap = false;
	}

	@Override
	public boolean isInSameCell(final ITileEntity pCellEntity)
	{
		return mTileRow == pCellEntity.getTileRow() &&
			mTileCol == pCellEntity.getTileCol();
	}

	/**
	 * When the entity is not on a map, only the list changes; onAddedToTile sets the tile status
	 * later.
	 */
	@Override
	public void addEffect(final IEntityEffect effect)
	{
		mEffects.add(effect);

		// has impact on tile?
		if (mIsAddedToMap && (effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0)
		{
			final BMTTile tile = mBMTMap.getTile(mTileRow, mTileCol);
			tile.setStatus(effect.getStatusMask());
		}
	}

	@Override
	public void removeEffect(final IEntityEffect effect)
	{
		mEffects.remove(effect);

		// has impact on tile?
		if (mIsAddedToMap && (effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0)
		{
			final BMTTile tile = mBMTMap.getTile(mTileRow, mTileCol);
			tile.removeStatus(effect.getStatusMask());
		}
	}

	/**
	 * Returns the live list, so changes made by callers affect drawing, updating and tile status.
	 */
	@Override
	public List<IEntityEffect> getEffects()
	{
		return mEffects;
	}

	/**
	 * Draw order is background effects, then the sprite, then foreground effects, each group in
	 * list order.
	 */
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera)
	{
		// draw background layer effect
		int i;
		for (i = 0; i < mEffects.size(); i++)
		{
			final IEntityEffect effect = mEffects.get(i);
			if (!effect.isForegroundDraw())
			{
				effect.draw(pGL, pCamera);
			}
		}

		super.onManagedDraw(pGL, pCamera);

		// draw foreground layer effect
		for (i = 0; i < mEffects.size(); i++)
		{
			final IEntityEffect effect = mEffects.get(i);
			if (effect.isForegroundDraw())
			{
				effect.draw(pGL, pCamera);
			}
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{
		// Recorded before the effects and the superclass move the sprite, so the comparison below
		// catches movement from any of them. checkCharacterWalkingStatus in subclasses also reads
		// these values as the position at the start of the frame.
		mPreviousX = mX;
		mPreviousY = mY;

		// update background effect
		int i;
		for (i = 0; i < mEffects.size(); i++)
		{
			final IEntityEffect effect = mEffects.get(i);
			if (!effect.isForegroundUpdate())
			{
				effect.update(pSecondsElapsed);
			}
		}

		super.onManagedUpdate(pSecondsElapsed);

		// update foreground effect
		for (i = 0; i < mEffects.size(); i++)
		{
			final IEntityEffect effect = mEffects.get(i);
			if (effect.isForegroundUpdate())
			{
				effect.update(pSecondsElapsed);
			}
		}

		if (mX != mPreviousX || mY != mPreviousY)
		{
			// force re-calculate tile index and update row & column
			final int[] tileIndices = BMTHelper.convertPosToTileIndex(
				mX + getWidth() / 2.0f, mY + getHeight() + getFootOffset(), mBMTMap);
			// The sample point is the bottom centre shifted by getFootOffset(). For x = 100, width
			// 24, y = 56, height 40 and offset -7 it is (112, 89).
			if (tileIndices[TILE_INDEX_ROW] != mTileRow || tileIndices[TILE_INDEX_COL] != mTileCol)
			{
				// record the old row and col
				final int lastRow = mTileRow;
				final int lastCol = mTileCol;

				// update row and col
				mTileRow = tileIndices[TILE_INDEX_ROW];
				mTileCol = tileIndices[TILE_INDEX_COL];

				// handle tile changed
				onTileChanged(lastRow, lastCol, mTileRow, mTileCol);
			}
		}
	}

	/**
	 * Hook behind the final destroy(); by default it only removes the entity from the map.
	 */
	protected void onDestroyed(final CharacterEntity characterEntity)
	{
		mBMTMap.removeTileEntity(this);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public final void destroy(final CharacterEntity characterEntity)
	{
		onDestroyed(characterEntity);
	}

	@Override
	public final void move(final float offsetX, final float offsetY)
	{
		// The move is written straight into mX/mY, bypassing setPosition.
		mX += offsetX;
		mY += offsetY;

		// there isn't any velocity on itself,
		// means it hasn't been handle in super class, so need to invoke this function
		if (mVelocityX == 0 && mVelocityY == 0)
		{
			onManagedPositionChanged(offsetX, offsetY);
		}
	}
}
