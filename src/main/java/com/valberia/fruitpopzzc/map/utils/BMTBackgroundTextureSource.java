/*
 * Renders the lower layers of a TMX map into one bitmap, sized to the whole map in pixels, for use
 * as a texture source. On each load, onLoadBitmap first has loadImages decode every tileset image
 * that a drawn cell needs. Each decoded image is stored under its tileset's first global tile ID.
 * It then paints every non-empty cell of layers 0 up to the chosen layer, lower layers first, so
 * later layers draw over earlier ones. Finally releaseImages recycles the decoded tileset bitmaps
 * and empties the map. Asset streams pass through the TextureRegionFactory translator when one is
 * set.
 */
package com.valberia.fruitpopzzc.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.TreeMap;

import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileSet;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.StreamUtils;

public class BMTBackgroundTextureSource implements ITextureSource {
	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;
	private final TMXTiledMap mTMXTiledMap;
	/**
	 * Filled only while onLoadBitmap runs and empty between loads. Keyed by the tileset's first
	 * global tile ID, because getTMXTileSet maps any tile ID to its owning tileset and that
	 * tileset's first ID is unique to it.
	 */
	private final TreeMap<Integer, Bitmap> mTilesetTextures = new TreeMap<Integer, Bitmap>();
	/**
	 * Inclusive index into getTMXLayers(): a value of 1 draws layers 0 and 1. It must be below the
	 * number of layers, or the get call in both loops fails.
	 */
	private final int mBackgroundLayer;
	private final int mWidth;
    private final int mHeight;

	// ===========================================================
	// Constructors, Getter & Setter
	// ===========================================================

	public BMTBackgroundTextureSource(final Context pContext, final TMXTiledMap pTMXTiledMap, final int pBackgroundLayer) {
		this.mContext = pContext;
		this.mTMXTiledMap = pTMXTiledMap;
		this.mBackgroundLayer = pBackgroundLayer;
   	 	// Example: 32-pixel tiles in 15 columns and 10 rows give 480 by 320.
   	 	this.mWidth = mTMXTiledMap.getTileWidth() * mTMXTiledMap.getTileColumns();
   	 	this.mHeight = mTMXTiledMap.getTileHeight() * mTMXTiledMap.getTileRows();
	}


	@Override
	public BMTBackgroundTextureSource clone() {
		// The copy shares the context and the map and recomputes its size; its texture map starts
		// empty, which matches the state of any instance between loads.
		return new BMTBackgroundTextureSource(this.mContext, this.mTMXTiledMap, this.mBackgroundLayer);
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public Bitmap onLoadBitmap() {
    	// Recomputed from the map rather than read from mWidth and mHeight; the results match as
    	// long as the map's tile size and counts are unchanged.
    	final int width = mTMXTiledMap.getTileWidth() * mTMXTiledMap.getTileColumns();
    	final int height = mTMXTiledMap.getTileHeight() * mTMXTiledMap.getTileRows();

    	// Must run before drawing, because the drawing loop only looks textures up and skips cells
    	// whose tileset is absent.
    	loadImages();

    	// A new ARGB_8888 bitmap starts fully transparent, so cells left empty on every drawn
    	// layer stay transparent.
    	final Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvasTemp = new Canvas(img);

		final Rect srcRect = new Rect();
		final Rect dstRect = new Rect();

		for (int i = 0; i <= mBackgroundLayer; i++) {
			final TMXLayer tmxLayer = this.mTMXTiledMap.getTMXLayers().get(i);
			for (int row = 0; row < this.mTMXTiledMap.getTileRows(); row++) {
				for (int col = 0; col < this.mTMXTiledMap.getTileColumns(); col++) {
					// Arguments are column first, then row.
					final TMXTile tile = tmxLayer.getTMXTile(col, row);
					final int globalTileID = tile.getGlobalTileID();
					// Global tile ID 0 marks an empty cell in TMX, so nothing is drawn there.
					if (globalTileID != 0) {
						final TMXTileSet tmxTileSet = this.mTMXTiledMap.getTMXTileSet(globalTileID);
						final Bitmap tilesetTexture = this.mTilesetTextures.get(Integer.valueOf(tmxTileSet.getFirstGlobalTileID()));
						// A tileset whose image failed to load leaves its cells transparent.
						if (tilesetTexture == null) {
							continue;
						}
						final TextureRegion textureRegion = tmxTileSet.getTextureRegionFromGlobalTileID(globalTileID);
						srcRect.set(textureRegion.getTexturePositionX(), textureRegion.getTexturePositionY(),
								    textureRegion.getTexturePositionX() + textureRegion.getWidth(),
									textureRegion.getTexturePositionY() + textureRegion.getHeight());
						// Tiles are left-aligned and bottom-aligned in their cell, so a taller
						// tile reaches up into the rows above. Example: cell height 32, region
						// height 64, row 2 gives top 3*32-64 = 32 and bottom 96, covering rows 1
						// and 2.
						dstRect.set(this.mTMXTiledMap.getTileWidth() * col, (row+1) * this.mTMXTiledMap.getTileHeight() - textureRegion.getHeight(),
								    this.mTMXTiledMap.getTileWidth() * col + textureRegion.getWidth(),
								    (row+1) * this.mTMXTiledMap.getTileHeight());
						// With a null Paint, the tile is composited over what earlier layers drew,
						// using its alpha.
						canvasTemp.drawBitmap(tilesetTexture, srcRect, dstRect, null);
						textureRegion.release();
					}
				}
			}
		}
		// Safe to recycle here because drawBitmap has already copied the pixels into img. Clearing
		// the map afterwards keeps the next load from finding recycled bitmaps.
		releaseImages();
		return img;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mWidth + " x " + this.mHeight + ")";
	}

	private void releaseImages() {
		final Collection<Bitmap> values = this.mTilesetTextures.values();
		for (Bitmap bitmap : values) {
			bitmap.recycle();
		}
		mTilesetTextures.clear();
	}

	/**
	 * Walks the same layers and cells as the drawing loop, so only tilesets used by a drawn,
	 * non-empty cell are loaded. A failed decode is not stored, so it is tried again at the next
	 * cell that uses that tileset, and the drawing loop skips the cells of that tileset.
	 */
	private void loadImages() {
		for (int i = 0; i <= mBackgroundLayer; i++) {
			final TMXLayer tmxLayer = this.mTMXTiledMap.getTMXLayers().get(i);
			for (int row = 0; row < this.mTMXTiledMap.getTileRows(); row++) {
				for (int col = 0; col < this.mTMXTiledMap.getTileColumns(); col++) {
					final TMXTile tile = tmxLayer.getTMXTile(col, row);
					final int globalTileID = tile.getGlobalTileID();
					if (globalTileID != 0) {
						final TMXTileSet tmxTileSet = this.mTMXTiledMap.getTMXTileSet(globalTileID);
						// Skips tilesets already decoded, so each tileset that decodes
						// successfully is loaded once per onLoadBitmap call.
						if (!this.mTilesetTextures.containsKey(Integer.valueOf(tmxTileSet.getFirstGlobalTileID()))) {
							final Bitmap tilesetTexture = loadImage(tmxTileSet.getImageSource());
							if (tilesetTexture != null) {
								this.mTilesetTextures.put(Integer.valueOf(tmxTileSet.getFirstGlobalTileID()), tilesetTexture);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens pAssetPath through the AssetManager, so the path is relative to the app's assets.
	 * Returns null when opening fails with an IOException or when BitmapFactory cannot decode the
	 * data. The stream is closed in the finally block on both paths.
	 */
	private Bitmap loadImage(final String pAssetPath) {
		InputStream in = null;
		try {
			final ITextureSourceTranslator textureSourceTranslator = TextureRegionFactory.getTextureSourceTranslator();
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = this.mContext.getAssets().open(pAssetPath);
			if (textureSourceTranslator != null) {
				in = textureSourceTranslator.translate(in);
			}
			return BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in AssetTextureSource. AssetPath: " + pAssetPath, e);
		} finally {
			StreamUtils.closeStream(in);
		}
		return null;
	}
}
