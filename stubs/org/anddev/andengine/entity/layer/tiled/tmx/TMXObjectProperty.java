// Stand-in for AndEngine's TMXObjectProperty: an object's property.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXObjectProperty extends TMXProperty {
	TMXObjectProperty(final String pName, final String pValue) {
		super(pName, pValue);
	}
}
