// Stand-in for AndEngine's TMXTile: one cell of a layer. Global tile ID 0 is an empty cell.
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Keeps no column, row or position, unlike AndEngine's TMXTile.
 */
public class TMXTile {
	private final int mGlobalTileID;
	private final int mTileWidth;
	private final int mTileHeight;
	private final TextureRegion mTextureRegion;

	TMXTile(final int pGlobalTileID, final int pTileWidth, final int pTileHeight, final TextureRegion pTextureRegion) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
		this.mTextureRegion = pTextureRegion;
	}

	public int getGlobalTileID() {
		return this.mGlobalTileID;
	}

	public int getTileWidth() {
		return this.mTileWidth;
	}

	public int getTileHeight() {
		return this.mTileHeight;
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	/** @return null when the tile has none; IllegalArgumentException for an ID no tileset holds (0). */
	public TMXProperties<TMXTileProperty> getTMXTileProperties(final TMXTiledMap pTMXTiledMap) {
		return pTMXTiledMap.getTMXTileSet(this.mGlobalTileID).getTMXTilePropertiesFromGlobalTileID(this.mGlobalTileID);
	}
}
