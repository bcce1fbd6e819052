// Stand-in for AndEngine's TMXLoader: only the holder of the tile-properties listener type.
package org.anddev.andengine.entity.layer.tiled.tmx;

/**
 * Has no load methods, unlike AndEngine's TMXLoader.
 */
public class TMXLoader {
	public interface ITMXTilePropertiesListener {
		public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties);
	}
}
