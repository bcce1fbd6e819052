// Stand-in for AndEngine's TMXTiledMap: what TMXParser read from a map file.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class TMXTiledMap {
	private final int mTileColumns;
	private final int mTileRows;
	private final int mTileWidth;
	private final int mTileHeight;
	private final ArrayList<TMXTileSet> mTMXTileSets = new ArrayList<TMXTileSet>();
	private final ArrayList<TMXLayer> mTMXLayers = new ArrayList<TMXLayer>();
	private final ArrayList<TMXObjectGroup> mTMXObjectGroups = new ArrayList<TMXObjectGroup>();
	private final TMXProperties<TMXTiledMapProperty> mTMXTiledMapProperties = new TMXProperties<TMXTiledMapProperty>();
	private final HashMap<Integer, TextureRegion> mTextureRegions = new HashMap<Integer, TextureRegion>();
	private final RectangleVertexBuffer mSharedVertexBuffer = new RectangleVertexBuffer(GL11.GL_STATIC_DRAW);

	TMXTiledMap(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
		this.mSharedVertexBuffer.update(pTileWidth, pTileHeight);
	}

	public int getTileColumns() {
		return this.mTileColumns;
	}

	public int getTileRows() {
		return this.mTileRows;
	}

	public int getTileWidth() {
		return this.mTileWidth;
	}

	public int getTileHeight() {
		return this.mTileHeight;
	}

	public ArrayList<TMXTileSet> getTMXTileSets() {
		return this.mTMXTileSets;
	}

	public ArrayList<TMXLayer> getTMXLayers() {
		return this.mTMXLayers;
	}

	public ArrayList<TMXObjectGroup> getTMXObjectGroups() {
		return this.mTMXObjectGroups;
	}

	public TMXProperties<TMXTiledMapProperty> getTMXTiledMapProperties() {
		return this.mTMXTiledMapProperties;
	}

	public RectangleVertexBuffer getSharedVertexBuffer() {
		return this.mSharedVertexBuffer;
	}

	public TMXTileSet getTMXTileSet(final int pGlobalTileID) {
		for (int i = this.mTMXTileSets.size() - 1; i >= 0; i--) {
			final TMXTileSet tmxTileSet = this.mTMXTileSets.get(i);
			if (pGlobalTileID >= tmxTileSet.getFirstGlobalTileID()) {
				return tmxTileSet;
			}
		}
		throw new IllegalArgumentException("No TMXTileSet found for pGlobalTileID=" + pGlobalTileID);
	}

	/** @return the map's one region for that tile; the tiles share it. */
	public TextureRegion getTextureRegionFromGlobalTileID(final int pGlobalTileID) {
		TextureRegion textureRegion = this.mTextureRegions.get(pGlobalTileID);
		if (textureRegion == null) {
			textureRegion = this.getTMXTileSet(pGlobalTileID).getTextureRegionFromGlobalTileID(pGlobalTileID);
			this.mTextureRegions.put(pGlobalTileID, textureRegion);
		}
		return textureRegion;
	}
}
