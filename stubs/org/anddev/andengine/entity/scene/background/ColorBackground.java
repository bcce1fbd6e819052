// Stand-in for AndEngine's ColorBackground: a clear colour; nothing is drawn.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class ColorBackground implements IBackground {
	/**
	 * Unlike AndEngine, which clears the screen to this colour, the arguments are ignored.
	 */
	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
	}
}
