// Stand-in for AndEngine's SpriteBackground: draws its already placed sprite behind the layers.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground implements IBackground {
	private final Sprite mSprite;

	public SpriteBackground(final Sprite pSprite) {
		this.mSprite = pSprite;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mSprite.onUpdate(pSecondsElapsed);
	}

	/**
	 * Skips the colour clear AndEngine's SpriteBackground does before drawing the sprite.
	 */
	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		this.mSprite.onDraw(pGL, pCamera);
	}
}
