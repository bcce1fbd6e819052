/*
 * Loads a tiled map from an asset stored in the compressed form read by ZipTexCompressor, unwraps
 * it into plain XML, and parses it with a SAX reader. The content handler is an engine TMXParser
 * built from the context, texture manager, texture options and optional tile-property listener
 * held in the final fields. Each loadFromAsset opens the asset, hands the decompressed stream to
 * the matching load, and closes both streams once load returns. The two pairs differ only in the
 * path prefix: one pair prepends it to the asset path and passes it on to TMXParser, the other
 * passes none.
 */
package com.valberia.fruitpopzzc.map.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.TMXLoader;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXParser;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.util.StreamUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds parser settings fixed at construction, so one instance can load several maps with the same
 * texture setup.
 */
public class CompressedTMXLoader {

   // ===========================================================
   // Fields
   // ===========================================================

   private final Context mContext;
   /**
    * Receives the textures the parser creates for the map's tilesets.
    */
   private final TextureManager mTextureManager;
   private final TextureOptions mTextureOptions;
   /**
    * May be null; the shorter constructors pass null when no per-tile property callback is wanted.
    */
   private final TMXLoader.ITMXTilePropertiesListener mTMXTilePropertyListener;

   // ===========================================================
   // Constructors
   // ===========================================================

   public CompressedTMXLoader(final Context pContext, final TextureManager pTextureManager) {
      // Delegates with TextureOptions.DEFAULT and, through the next constructor, a null listener.
      this(pContext, pTextureManager, TextureOptions.DEFAULT);
   }

   public CompressedTMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
      // A null listener means TMXParser gets no tile-property callback.
      this(pContext, pTextureManager, pTextureOptions, null);
   }

   public CompressedTMXLoader(final Context pContext, final TextureManager pTextureManager, final TMXLoader.ITMXTilePropertiesListener pTMXTilePropertyListener) {
      // Default texture options, with a caller-supplied listener.
      this(pContext, pTextureManager, TextureOptions.DEFAULT, pTMXTilePropertyListener);
   }

   /**
    * Every shorter constructor ends here, so all four fields are always assigned.
    */
   public CompressedTMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final TMXLoader.ITMXTilePropertiesListener pTMXTilePropertyListener) {
      this.mContext = pContext;
      this.mTextureManager = pTextureManager;
      this.mTextureOptions = pTextureOptions;
      this.mTMXTilePropertyListener = pTMXTilePropertyListener;
   }

   // ===========================================================
   // Methods
   // ===========================================================
   public TMXTiledMap loadFromAsset(final Context pContext, final String pPathPrefix, final String pAssetPath) throws TMXLoadException {
      // Both streams start as null so the finally block can close whichever ones were actually
      // opened, even when open() throws.
      InputStream in = null;
      InputStream decompressedIn = null;
      try {
         in = pContext.getAssets().open(pPathPrefix + pAssetPath);
         // Strips the container header and returns a stream of the uncompressed map XML.
         decompressedIn = ZipTexCompressor.getDecompressedStream(in);
         // load reads the whole document before returning, so the finally block closes the streams
         // only after parsing is complete.
         return this.load(decompressedIn,pPathPrefix);
      } catch (final IOException e) {
         // Wraps asset IO failures in the loader's exception type and keeps the asset path in the
         // message.
         throw new TMXLoadException("Could not load TMXTiledMap from asset: " + pAssetPath, e);
      } finally {
         // Closes the wrapping stream first, then the raw asset stream it wraps.
         StreamUtils.closeStream(decompressedIn);
         StreamUtils.closeStream(in);
      }
   }

   /**
    * Builds a fresh SAX parser per call, so concurrent or repeated loads share no parser state.
    */
   public TMXTiledMap load(final InputStream pInputStream, String pPathPrefix) throws TMXLoadException {
      TMXTiledMap tmxTiledMap = null;
      try {

            /* Create a SAX Parser. */
         final SAXParserFactory spf = SAXParserFactory.newInstance();
         final SAXParser sp = spf.newSAXParser();
         final XMLReader xr = sp.getXMLReader();

            /* Create a new ContentHandler and apply it to the XML-Reader. */
         final TMXParser tmxParser = new TMXParser(this.mContext, this.mTextureManager, this.mTextureOptions, pPathPrefix, this.mTMXTilePropertyListener);
         // TMXParser receives the SAX events and builds the map as the document is parsed.
         xr.setContentHandler(tmxParser);

            /* Parse the XML-File. */
         xr.parse(new InputSource(new BufferedInputStream(pInputStream)));

         // The map is taken from the handler only after parse has consumed the whole document.
         tmxTiledMap = tmxParser.getTMXTiledMap();
      } catch (final SAXException e) {
         throw new TMXLoadException(e);
      } catch (final ParserConfigurationException pe) { /* Doesn't happen. */
      } catch (final IOException e) {
         throw new TMXLoadException(e);
      }
      // If parser creation throws ParserConfigurationException, the exception is swallowed and the
      // initial null is returned.
      return tmxTiledMap;
   }
   
   /**
    * Same as the prefixed overload, but the asset path is opened as given and no prefix reaches
    * TMXParser.
    */
   public TMXTiledMap loadFromAsset(final Context pContext, final String pAssetPath) throws TMXLoadException {
	   InputStream in = null;
	   InputStream decompressedIn = null;
	   try {
		   in = pContext.getAssets().open(pAssetPath);
		   decompressedIn = ZipTexCompressor.getDecompressedStream(in);
		   return this.load(decompressedIn);
	   } catch (final IOException e) {
		   throw new TMXLoadException("Could not load TMXTiledMap from asset: " + pAssetPath, e);
	   } finally {
		   StreamUtils.closeStream(decompressedIn);
		   StreamUtils.closeStream(in);
	   }
   }
   
   /**
    * Same steps as the prefixed load, except that TMXParser is built without a path prefix.
    */
   public TMXTiledMap load(final InputStream pInputStream) throws TMXLoadException {
	   TMXTiledMap tmxTiledMap = null;
	   try {
		   
		   /* Create a SAX Parser. */
		   final SAXParserFactory spf = SAXParserFactory.newInstance();
		   final SAXParser sp = spf.newSAXParser();
		   final XMLReader xr = sp.getXMLReader();
		   
		   /* Create a new ContentHandler and apply it to the XML-Reader. */
		   final TMXParser tmxParser = new TMXParser(this.mContext, this.mTextureManager, this.mTextureOptions, this.mTMXTilePropertyListener);
		   xr.setContentHandler(tmxParser);
		   
		   /* Parse the XML-File. */
		   xr.parse(new InputSource(new BufferedInputStream(pInputStream)));
		   
		   tmxTiledMap = tmxParser.getTMXTiledMap();
	   } catch (final SAXException e) {
		   throw new TMXLoadException(e);
	   } catch (final ParserConfigurationException pe) { /* Doesn't happen. */
	   } catch (final IOException e) {
		   throw new TMXLoadException(e);
	   }
	   return tmxTiledMap;
   }

}
