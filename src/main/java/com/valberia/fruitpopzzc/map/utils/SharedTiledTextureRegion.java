/*
 * Tiled texture region that precomputes one TextureRegion per tile and draws by applying the
 * current tile's region, instead of using a tiled vertex buffer. Clones reuse the same per-tile
 * region array, so many sprites can share it while each keeps its own current tile index.
 */
package com.valberia.fruitpopzzc.map.utils;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.region.buffer.TiledTextureRegionBuffer;

public class SharedTiledTextureRegion extends TiledTextureRegion {

	/**
	 * Row-major array with one region per tile; index = row * columns + col.
	 */
	protected TextureRegion[] mTextureRegions;

	public SharedTiledTextureRegion(TiledTextureRegion tiledTextureRegion) {
		// Copies the position, size and grid of an existing tiled region and builds the per-tile
		// regions for it.
		this(tiledTextureRegion.getTexture(), tiledTextureRegion.getTexturePositionX(), tiledTextureRegion.getTexturePositionY(), tiledTextureRegion.getWidth(), tiledTextureRegion.getHeight(), tiledTextureRegion.getTileColumnCount(), tiledTextureRegion.getTileRowCount());
	}

	public SharedTiledTextureRegion(Texture pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth, int pHeight, int pTileColumns, int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, pTileColumns, pTileRows);
		// Integer division, so any leftover pixels are dropped: a 130-wide region with 4 columns
		// gives 32-wide tiles.
		int tileWidth = pWidth / pTileColumns;
		int tileHeight = pHeight / pTileRows;
		mTextureRegions = new TextureRegion[pTileColumns * pTileRows];
		for (int i = 0; i < mTextureRegions.length; ++i) {
			// Example: with 4 columns, i = 5 gives row 1, col 1, so the tile starts one tile width
			// right and one tile height down.
			int row = i / pTileColumns;
			int col = i % pTileColumns;
			mTextureRegions[i] = createSubTextureRegion(pTexture, row, col, tileWidth, tileHeight);
		}
	}

	/**
	 * Takes an already built region array by reference and does not rebuild it; clone() relies on
	 * this.
	 */
	public SharedTiledTextureRegion(Texture pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth, int pHeight, int pTileColumns, int pTileRows, TextureRegion[] textureRegions) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, pTileColumns, pTileRows);
		mTextureRegions = textureRegions;
	}

	private TextureRegion createSubTextureRegion(Texture pTexture, int row, int col, int width, int height) {
		// Offsets are measured from the region's own origin in the texture, which the super
		// constructor has already set.
		return TextureRegionFactory.extractFromTexture(pTexture, super.getTexturePositionX() + col * width, super.getTexturePositionY() + row * height, width, height);
	}

	@Override
	public SharedTiledTextureRegion clone() {
		// The clone receives this.mTextureRegions itself, so both objects point to the same
		// per-tile array.
		SharedTiledTextureRegion clone = new SharedTiledTextureRegion(this.mTexture, this.getTexturePositionX(), this.getTexturePositionY(), this.getWidth(), this.getHeight(), this.getTileColumnCount(), this.getTileRowCount(), this.mTextureRegions);
		// Carries the current frame over to the clone.
		clone.setCurrentTileIndex(this.getCurrentTileColumn(), this.getCurrentTileRow());
		return clone;
	}

	@Override
	protected TiledTextureRegionBuffer onCreateTextureRegionBuffer() {
		// No tiled buffer is created, because drawing goes through the per-tile regions instead.
		return null;
	}

	@Override
	protected void updateTextureRegionBuffer() {
	}

	/**
	 * Binds the texture coordinates of the current tile's own region; the index must be within
	 * columns * rows.
	 */
	@Override
	public void onApply(final GL10 pGL) {
		this.mTextureRegions[this.getCurrentTileIndex()].onApply(pGL);
	}
}
