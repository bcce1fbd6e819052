// Stand-in for AndEngine's TMXParser: a SAX handler for the TMX subset the levels use.
package org.anddev.andengine.entity.layer.tiled.tmx;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXParseException;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads map, embedded tileset (image, tile properties), layer (data as <tile gid> elements or
 * base64+gzip), objectgroup/object and properties. Tileset images are the assets pathPrefix + source.
 */
public class TMXParser extends DefaultHandler {
	private final Context mContext;
	private final TextureManager mTextureManager;
	private final TextureOptions mTextureOptions;
	private final String mPathPrefix;

	private TMXTiledMap mTMXTiledMap;
	private TMXTileSet mTMXTileSet;
	private int mTileSetTileID = -1;
	private TMXLayer mTMXLayer;
	/** The text of the open <data> element; null outside it. */
	private StringBuilder mData;
	private TMXObjectGroup mTMXObjectGroup;
	private TMXObject mTMXObject;

	public TMXParser(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final TMXLoader.ITMXTilePropertiesListener pTMXTilePropertyListener) {
		this(pContext, pTextureManager, pTextureOptions, "", pTMXTilePropertyListener);
	}

	/**
	 * pTMXTilePropertyListener is ignored here, so no tile ever reaches
	 * onTMXTileWithPropertiesCreated; AndEngine's TMXParser calls it for each layer tile whose
	 * tileset tile has properties.
	 */
	public TMXParser(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final String pPathPrefix, final TMXLoader.ITMXTilePropertiesListener pTMXTilePropertyListener) {
		this.mContext = pContext;
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
		this.mPathPrefix = pPathPrefix;
	}

	public TMXTiledMap getTMXTiledMap() {
		return this.mTMXTiledMap;
	}

	@Override
	public void startElement(final String pURI, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) throws SAXException {
		if (pQualifiedName.equals("map")) {
			if (!"orthogonal".equals(pAttributes.getValue("orientation"))) {
				throw new TMXParseException("Unsupported orientation: '" + pAttributes.getValue("orientation") + "'.");
			}
			this.mTMXTiledMap = new TMXTiledMap(getInt(pAttributes, "width"), getInt(pAttributes, "height"), getInt(pAttributes, "tilewidth"), getInt(pAttributes, "tileheight"));
		} else if (pQualifiedName.equals("tileset")) {
			// An external tileset, given only by firstgid and source, is not read here: the
			// missing tilewidth makes Integer.parseInt throw NumberFormatException, while
			// AndEngine's TMXParser loads such tilesets through its TSX loader.
			this.mTMXTileSet = new TMXTileSet(getInt(pAttributes, "firstgid"), getInt(pAttributes, "tilewidth"), getInt(pAttributes, "tileheight"));
			this.mTMXTiledMap.getTMXTileSets().add(this.mTMXTileSet);
		} else if (pQualifiedName.equals("image")) {
			this.mTMXTileSet.setImageSource(this.mContext, this.mTextureManager, this.mTextureOptions, this.mPathPrefix + pAttributes.getValue("source"));
		} else if (pQualifiedName.equals("tile")) {
			if (this.mData != null) {
				this.addTile(getInt(pAttributes, "gid"));
			} else {
				this.mTileSetTileID = getInt(pAttributes, "id");
			}
		} else if (pQualifiedName.equals("properties")) {
			/* The owner is the enclosing object, tileset tile or else the map. */
		} else if (pQualifiedName.equals("property")) {
			final String name = pAttributes.getValue("name");
			final String value = pAttributes.getValue("value");
			if (this.mTMXObject != null) {
				this.mTMXObject.getTMXObjectProperties().add(new TMXObjectProperty(name, value));
			} else if (this.mTileSetTileID >= 0) {
				this.mTMXTileSet.addTMXTileProperty(this.mTileSetTileID, new TMXTileProperty(name, value));
			} else {
				// A property of a layer, or of an objectgroup outside any object, also lands among
				// the map's properties here; AndEngine keeps those on the layer or group.
				this.mTMXTiledMap.getTMXTiledMapProperties().add(new TMXTiledMapProperty(name, value));
			}
		} else if (pQualifiedName.equals("layer")) {
			this.mTMXLayer = new TMXLayer(getInt(pAttributes, "width"), getInt(pAttributes, "height"));
			this.mTMXTiledMap.getTMXLayers().add(this.mTMXLayer);
		} else if (pQualifiedName.equals("data")) {
			final String encoding = pAttributes.getValue("encoding");
			if (encoding != null && !(encoding.equals("base64") && "gzip".equals(pAttributes.getValue("compression")))) {
				throw new TMXParseException("Unsupported data encoding: '" + encoding + "' compression: '" + pAttributes.getValue("compression") + "'.");
			}
			this.mData = new StringBuilder();
		} else if (pQualifiedName.equals("objectgroup")) {
			this.mTMXObjectGroup = new TMXObjectGroup();
			this.mTMXTiledMap.getTMXObjectGroups().add(this.mTMXObjectGroup);
		} else if (pQualifiedName.equals("object")) {
			this.mTMXObject = new TMXObject(getInt(pAttributes, "x"), getInt(pAttributes, "y"), pAttributes.getValue("type"));
			this.mTMXObjectGroup.getTMXObjects().add(this.mTMXObject);
		} else {
			throw new TMXParseException("Unexpected start tag: '" + pQualifiedName + "'.");
		}
	}

	@Override
	public void characters(final char[] pCharacters, final int pStart, final int pLength) {
		if (this.mData != null) {
			this.mData.append(pCharacters, pStart, pLength);
		}
	}

	@Override
	public void endElement(final String pURI, final String pLocalName, final String pQualifiedName) throws SAXException {
		if (pQualifiedName.equals("data")) {
			final String data = this.mData.toString().trim();
			this.mData = null;
			if (data.length() > 0) {
				try {
					final DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT))));
					for (int i = this.mTMXLayer.getTileCount(); i > 0; i--) {
						this.addTile(Integer.reverseBytes(in.readInt()));
					}
				} catch (final IOException e) {
					throw new TMXParseException("Could not read layer data.", e);
				}
			}
		} else if (pQualifiedName.equals("tile") && this.mData == null) {
			this.mTileSetTileID = -1;
		} else if (pQualifiedName.equals("object")) {
			this.mTMXObject = null;
		}
	}

	private void addTile(final int pGlobalTileID) {
		final TextureRegion textureRegion = (pGlobalTileID == 0) ? null : this.mTMXTiledMap.getTextureRegionFromGlobalTileID(pGlobalTileID);
		this.mTMXLayer.addTMXTile(new TMXTile(pGlobalTileID, this.mTMXTiledMap.getTileWidth(), this.mTMXTiledMap.getTileHeight(), textureRegion));
	}

	private static int getInt(final Attributes pAttributes, final String pName) {
		return Integer.parseInt(pAttributes.getValue(pName));
	}
}
