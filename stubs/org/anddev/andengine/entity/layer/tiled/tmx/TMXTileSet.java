// Stand-in for AndEngine's TMXTileSet: an embedded tileset, its image loaded into a texture, and its tile properties.
package org.anddev.andengine.entity.layer.tiled.tmx;

import android.content.Context;

import java.util.HashMap;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureFactory;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;

public class TMXTileSet {
	private final int mFirstGlobalTileID;
	private final int mTileWidth;
	private final int mTileHeight;
	private final HashMap<Integer, TMXProperties<TMXTileProperty>> mTMXTileProperties = new HashMap<Integer, TMXProperties<TMXTileProperty>>();
	private String mImageSource;
	private Texture mTexture;
	private int mTileColumns;
	private int mTileRows;

	TMXTileSet(final int pFirstGlobalTileID, final int pTileWidth, final int pTileHeight) {
		this.mFirstGlobalTileID = pFirstGlobalTileID;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	public int getFirstGlobalTileID() {
		return this.mFirstGlobalTileID;
	}

	public int getTileRows() {
		return this.mTileRows;
	}

	public int getTileCols() {
		return this.mTileColumns;
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	/** The full asset path of the tileset image. */
	public String getImageSource() {
		return this.mImageSource;
	}

	void setImageSource(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final String pImageSource) {
		this.mImageSource = pImageSource;
		final AssetTextureSource textureSource = new AssetTextureSource(pContext, pImageSource);
		this.mTexture = TextureFactory.createForTextureSourceSize(textureSource, pTextureOptions);
		this.mTexture.addTextureSource(textureSource, 0, 0);
		// Counts tiles with no margin or spacing, and getTextureRegionFromGlobalTileID places
		// regions the same way; AndEngine's TMXTileSet reads the tileset's margin and spacing
		// attributes and allows for both.
		this.mTileColumns = textureSource.getWidth() / this.mTileWidth;
		this.mTileRows = textureSource.getHeight() / this.mTileHeight;
		pTextureManager.loadTexture(this.mTexture);
	}

	TMXProperties<TMXTileProperty> getTMXTilePropertiesFromGlobalTileID(final int pGlobalTileID) {
		return this.mTMXTileProperties.get(pGlobalTileID - this.mFirstGlobalTileID);
	}

	void addTMXTileProperty(final int pLocalTileID, final TMXTileProperty pTMXTileProperty) {
		TMXProperties<TMXTileProperty> tmxTileProperties = this.mTMXTileProperties.get(pLocalTileID);
		if (tmxTileProperties == null) {
			tmxTileProperties = new TMXProperties<TMXTileProperty>();
			this.mTMXTileProperties.put(pLocalTileID, tmxTileProperties);
		}
		tmxTileProperties.add(pTMXTileProperty);
	}

	/** @return a new region (the caller releases it), tiles counted row by row. */
	public TextureRegion getTextureRegionFromGlobalTileID(final int pGlobalTileID) {
		final int localTileID = pGlobalTileID - this.mFirstGlobalTileID;
		return new TextureRegion(this.mTexture, (localTileID % this.mTileColumns) * this.mTileWidth, (localTileID / this.mTileColumns) * this.mTileHeight, this.mTileWidth, this.mTileHeight);
	}
}
