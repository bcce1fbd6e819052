// Stand-in for AndEngine's TMXObjectGroup: the objects of one <objectgroup>.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;

/**
 * Keeps no name or properties, unlike AndEngine's.
 */
public class TMXObjectGroup {
	private final ArrayList<TMXObject> mTMXObjects = new ArrayList<TMXObject>();

	public ArrayList<TMXObject> getTMXObjects() {
		return this.mTMXObjects;
	}
}
