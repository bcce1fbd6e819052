/*
 * Animated sprite bound to a map grid cell: it keeps its row and column in step with its pixel
 * position, moves itself between tile entity lists and the map's entity set when it crosses cells,
 * and carries a list of entity effects. Tiles drive its lifecycle through onAddedToTile and
 * onRemovedFromTile, which mirror status bits onto the tile and, for entities accepting effects,
 * apply or remove the tile's own effects. Each frame, effects update and draw in two passes around
 * the sprite's own work, and a speed factor scales movement.
 */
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
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class AnimatedTileEntity extends AnimatedSprite implements
		BMTConstants, ITileEntity {
	private static final int EFFECT_CAPACITY_DEFAULT = 3;

	protected BMTMap mBMTMap;

	// Grid坐标
	protected int mTileRow;
	protected int mTileCol;

	/**
	 * Set by onAddedToTile and cleared by onRemovedFromTile; tile changes and tile-status
	 * mirroring happen only while it is true.
	 */
	protected boolean mIsAddedToMap = false;

	// 实体层
	protected int mLayer = 0;

	protected float mPreviousX, mPreviousY; // 上一帧位置（像素坐标）
	protected List<IEntityEffect> mEffects;

	/**
	 * Movement multiplier; 1.0 leaves movement unscaled, and tile effects shift it additively.
	 */
	protected float mSpeedFactor = 1.0f;

	public AnimatedTileEntity(BMTMap map, int row, int col,
			TiledTextureRegion pTiledTextureRegion) {
		// Centres the sprite horizontally in the cell and aligns its bottom with the cell's bottom
		// edge: for 32x32 tiles and a 24x40 sprite at row 2, col 3, x = 96 + 4 = 100 and y = 64 -
		// 8 = 56, so the bottom sits at 96.
		super(map.getTileWidth() * col
				+ (map.getTileWidth() - pTiledTextureRegion.getTileWidth())
				/ 2, map.getTileHeight() * row
				+ (map.getTileHeight() - pTiledTextureRegion.getTileHeight()),
				pTiledTextureRegion.getTileWidth(), pTiledTextureRegion
						.getTileHeight(), pTiledTextureRegion,
				BMTResourceFactory.getInstance().getVertexBuffer(
						pTiledTextureRegion.getTileWidth(),
						pTiledTextureRegion.getTileHeight()));

		mEffects = new ArrayList<IEntityEffect>(EFFECT_CAPACITY_DEFAULT);
		mBMTMap = map;

		mTileRow = row;
		mTileCol = col;
	}

	@Override
	public int getTileRow() {
		return mTileRow;
	}

	@Override
	public int getTileCol() {
		return mTileCol;
	}

	@Override
	public float getTileCenterX() {
		float tileWidth = mBMTMap.getTileWidth();

		// For 32-pixel tiles, column 3 gives 32 * 3.5 = 112, the pixel centre of the cell.
		return tileWidth * (mTileCol + 0.5f);
	}

	@Override
	public float getTileCenterY() {
		float tileHeight = mBMTMap.getTileHeight();

		return tileHeight * (mTileRow + 0.5f);
	}

	@Override
	public void setTile(ITileEntity pCellEntity) {
		this.setTile(pCellEntity.getTileRow(), pCellEntity.getTileCol());
	}

	@Override
	public void setTile(int row, int col) {
		int lastRow = mTileRow;
		int lastCol = mTileCol;

		mTileRow = row;
		mTileCol = col;

		int tileWidth = mBMTMap.getTileWidth();
		int tileHeight = mBMTMap.getTileHeight();

		// Same placement as the constructor: horizontally centred and bottom-aligned in the new
		// cell.
		setPosition(tileWidth * col + (tileWidth - getWidth()) / 2.0f,
				tileHeight * row + (tileHeight - getHeight()));

		// Tile lists are only touched once the entity is on the map and the cell actually changed.
		if (mIsAddedToMap && (lastRow != mTileRow || lastCol != mTileCol)) {
			onTileChanged(lastRow, lastCol, mTileRow, mTileCol);
		}
	}

	@Override
	final public BMTMap getBMTMap() {
		return mBMTMap;
	}

	@Override
	public final boolean isAddedToMap() {
		return mIsAddedToMap;
	}

	@Override
	public float getFootOffset() {
		return 0;
	}

	@Override
	final public int getLayer() {
		return mLayer;
	}

	@Override
	final public void setLayer(int layer) {
		mLayer = layer;
	}

	final public float getSpeedFactor() {
		return mSpeedFactor;
	}

	final public void addSpeedFactor(float factor) {
		mSpeedFactor += factor;
	}

	@Override
	public boolean isAcceptEffect() {
		return false;
	}

	protected void onTileChanged(int lastRow, int lastCol, int toRow, int toCol) {
		if (mIsAddedToMap) {
			BMTTile lastTile = mBMTMap.getTile(lastRow, lastCol);
			BMTTile thisTile = mBMTMap.getTile(toRow, toCol);
			// Moves the entity from the old tile's list to the new one before any visibility or
			// ordering work.
			lastTile.removeEntity(this);
			thisTile.addEntity(this);

			// Crossing into a hidden tile removes the entity from the map's entity set; crossing
			// out of one adds it back and requests a re-sort.
			if (lastTile.isVisible() && !thisTile.isVisible()) {
				mBMTMap.removeEntity(this);
			} else if (!lastTile.isVisible() && thisTile.isVisible()) {
				mBMTMap.addEntity(this);
				mBMTMap.setSortFlag();
			}

			// Only a row change triggers updateEntityZ and a re-sort; column-only moves keep the
			// current order.
			if (lastRow != mTileRow) {
				mBMTMap.updateEntityZ(this);
				mBMTMap.setSortFlag();
			}
		}
	}

	@Override
	public void onAddedToTile(BMTTile tile) {
		// Publishes the entity's own status mask on the tile, then those of its effects whose bits
		// fall in the mirrored mask.
		tile.setStatus(getStatusMask());

		for (int i = 0; i < mEffects.size(); i++) {
			IEntityEffect effect = mEffects.get(i);

			// Only effects with bits in TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE are
			// mirrored onto the tile status.
			if ((effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0) {
				tile.setStatus(effect.getStatusMask());
			}
		}

		// Tile effects reach the entity only when isAcceptEffect returns true, which it does not
		// by default.
		if (isAcceptEffect()) {
			List<ITileEffect> effectsToApply = tile.getEffects();
			for (int i = 0; i < effectsToApply.size(); i++) {
				effectsToApply.get(i).applyEffect(this);
			}
		}

		// Set last, so addEffect calls made by tile effects during this method skip the
		// tile-status update.
		mIsAddedToMap = true;
	}

	@Override
	public void onRemovedFromTile(BMTTile tile) {
		// Mirror of onAddedToTile: withdraws the same status bits and tile effects before clearing
		// the flag.
		tile.removeStatus(getStatusMask());

		for (int i = 0; i < mEffects.size(); i++) {
			IEntityEffect effect = mEffects.get(i);

			if ((effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0) {
				tile.removeStatus(effect.getStatusMask());
			}
		}

		if (isAcceptEffect()) {
			List<ITileEffect> effectsToRemove = tile.getEffects();
			for (int i = 0; i < effectsToRemove.size(); i++) {
				effectsToRemove.get(i).removeEffect(this);
			}
		}

		mIsAddedToMap = false;
	}

	@Override
	public boolean isInSameCell(ITileEntity pCellEntity) {
		return mTileRow == pCellEntity.getTileRow()
				&& mTileCol == pCellEntity.getTileCol();
	}

	@Override
	public void addEffect(IEntityEffect effect) {
		mEffects.add(effect);

		// While on the map, an effect with mirrored bits also sets them on the current tile,
		// keeping tile status in step with the effect list.
		if (mIsAddedToMap && (effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0) {
			BMTTile tile = mBMTMap.getTile(mTileRow, mTileCol);
			tile.setStatus(effect.getStatusMask());
		}
	}

	@Override
	public void removeEffect(IEntityEffect effect) {
		mEffects.remove(effect);

		if (mIsAddedToMap && (effect.getStatusMask() & TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE) > 0) {
			BMTTile tile = mBMTMap.getTile(mTileRow, mTileCol);
			tile.removeStatus(effect.getStatusMask());
		}
	}

	@Override
	public List<IEntityEffect> getEffects() {
		return mEffects;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Two passes: effects not flagged foreground draw beneath the sprite, foreground ones on
		// top of it.
		for (int i = 0; i < mEffects.size(); i++) {
			IEntityEffect effect = mEffects.get(i);

			if (!effect.isForegroundDraw()) {
				effect.draw(pGL, pCamera);
			}
		}

		super.onManagedDraw(pGL, pCamera);

		for (int i = 0; i < mEffects.size(); i++) {
			IEntityEffect effect = mEffects.get(i);

			if (effect.isForegroundDraw()) {
				effect.draw(pGL, pCamera);
			}
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Snapshot taken before any update so that a move made by effects or by the sprite itself
		// is detected below.
		mPreviousX = mX;
		mPreviousY = mY;

		for (int i = 0; i < mEffects.size(); i++) {
			IEntityEffect effect = mEffects.get(i);

			if (!effect.isForegroundUpdate()) {
				effect.update(pSecondsElapsed);
			}
		}

		super.onManagedUpdate(pSecondsElapsed);

		for (int i = 0; i < mEffects.size(); i++) {
			IEntityEffect effect = mEffects.get(i);

			if (effect.isForegroundUpdate()) {
				effect.update(pSecondsElapsed);
			}
		}

		// position changed
		if (mX != mPreviousX || mY != mPreviousY) {
			// The cell is found from the foot point, the sprite's horizontal centre at its bottom
			// edge plus getFootOffset, not from its top-left corner.
			int[] tileIndices = BMTHelper.convertPosToTileIndex(
					mX + getWidth() / 2.0f, mY + getHeight() + getFootOffset(),
					mBMTMap);

			// Indices are stored before onTileChanged, which still relocates the entity between
			// tiles only when it is on the map.
			if (tileIndices[TILE_INDEX_ROW] != mTileRow || tileIndices[TILE_INDEX_COL] != mTileCol) {
				int lastRow = mTileRow;
				int lastCol = mTileCol;

				mTileRow = tileIndices[TILE_INDEX_ROW];
				mTileCol = tileIndices[TILE_INDEX_COL];

				onTileChanged(lastRow, lastCol, mTileRow, mTileCol);
			}
		}
	}

	/**
	 * Called after the position changed by an offset; scales the change of mX
	 * & mY by the speed factor.
	 * 
	 * @param offsetX
	 *            - The offset of moving on x axis
	 * @param offsetY
	 *            - The offset of moving on y axis
	 */
	@Override
	protected void onManagedPositionChanged(float offsetX, float offsetY) {
		// The caller has already moved by the full offset; adding (factor - 1) * offset makes the
		// net move factor * offset, e.g. factor 0.5 and offset 10 gives 10 - 5 = 5.
		mX += (mSpeedFactor - 1.0f) * offsetX;
		mY += (mSpeedFactor - 1.0f) * offsetY;
	}

	protected void onDestroyed(CharacterEntity characterEntity) {
		// Default destruction just removes the entity from the map; since destroy is final,
		// subclasses change this behaviour here.
		mBMTMap.removeTileEntity(this);
	}

	@Override
	final public void destroy(CharacterEntity characterEntity) {
		onDestroyed(characterEntity);
	}

	@Override
	public final void move(float offsetX, float offsetY) {
		mX += offsetX;
		mY += offsetY;

		// Single movement
		if (mVelocityX == 0 && mVelocityY == 0) {
			onManagedPositionChanged(offsetX, offsetY);
		}
	}
}
