// Stand-in for AndEngine's TMXProperties: the properties of a map, tile or object, in file order.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;

public class TMXProperties<T extends TMXProperty> extends ArrayList<T> {
	public boolean containsTMXProperty(final String pName, final String pValue) {
		for (final T tmxProperty : this) {
			if (tmxProperty.getName().equals(pName) && tmxProperty.getValue().equals(pValue)) {
				return true;
			}
		}
		return false;
	}
}
