// Stand-in for AndEngine's TMXTileProperty: a tileset tile's property.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTileProperty extends TMXProperty {
	TMXTileProperty(final String pName, final String pValue) {
		super(pName, pValue);
	}
}
