// Stand-in for AndEngine's TMXObject: an <object> with its pixel position, type and properties.
package org.anddev.andengine.entity.layer.tiled.tmx;

/**
 * Keeps no name, width or height, unlike AndEngine's TMXObject.
 */
public class TMXObject {
	private final int mX;
	private final int mY;
	private final String mType;
	private final TMXProperties<TMXObjectProperty> mTMXObjectProperties = new TMXProperties<TMXObjectProperty>();

	TMXObject(final int pX, final int pY, final String pType) {
		this.mX = pX;
		this.mY = pY;
		this.mType = pType;
	}

	public int getX() {
		return this.mX;
	}

	public int getY() {
		return this.mY;
	}

	public String getType() {
		return this.mType;
	}

	public TMXProperties<TMXObjectProperty> getTMXObjectProperties() {
		return this.mTMXObjectProperties;
	}
}
