// Stand-in for AndEngine's IBackground.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IBackground {
	public void onUpdate(float pSecondsElapsed);
	public void onDraw(GL10 pGL, Camera pCamera);
}
