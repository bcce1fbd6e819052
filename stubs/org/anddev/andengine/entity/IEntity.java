// Stand-in for AndEngine's IEntity: something that is updated and drawn each frame.
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IEntity {
	public void onUpdate(float pSecondsElapsed);
	public void onDraw(GL10 pGL, Camera pCamera);
	public void reset();
	public int getZIndex();
	public void setZIndex(int pZIndex);
	public boolean isVisible();
	public void setVisible(boolean pVisible);
}
