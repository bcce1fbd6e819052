// Stand-in for AndEngine's IMenuItem.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.shape.IShape;

/**
 * Unlike AndEngine, there are no onSelected or onUnselected methods.
 */
public interface IMenuItem extends IShape, ITouchArea {
	public int getID();
}
