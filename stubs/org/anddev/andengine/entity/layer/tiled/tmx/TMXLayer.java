// Stand-in for AndEngine's TMXLayer: the grid of TMXTiles of one <layer>, filled row by row.
package org.anddev.andengine.entity.layer.tiled.tmx;

/**
 * Draws nothing, unlike AndEngine's TMXLayer, a shape that renders its tiles.
 */
public class TMXLayer {
	private final int mTileColumns;
	private final TMXTile[][] mTMXTiles;
	private int mTilesAdded;

	TMXLayer(final int pTileColumns, final int pTileRows) {
		this.mTileColumns = pTileColumns;
		this.mTMXTiles = new TMXTile[pTileRows][pTileColumns];
	}

	public TMXTile getTMXTile(final int pTileColumn, final int pTileRow) {
		return this.mTMXTiles[pTileRow][pTileColumn];
	}

	int getTileCount() {
		return this.mTileColumns * this.mTMXTiles.length;
	}

	void addTMXTile(final TMXTile pTMXTile) {
		this.mTMXTiles[this.mTilesAdded / this.mTileColumns][this.mTilesAdded % this.mTileColumns] = pTMXTile;
		this.mTilesAdded++;
	}
}
