// Stand-in for AndEngine's TMXTiledMapProperty: the map's property.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTiledMapProperty extends TMXProperty {
	TMXTiledMapProperty(final String pName, final String pValue) {
		super(pName, pValue);
	}
}
