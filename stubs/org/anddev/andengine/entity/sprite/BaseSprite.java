// Stand-in for AndEngine's BaseSprite: a rectangle showing a texture region.
package org.anddev.andengine.entity.sprite;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class BaseSprite extends RectangularShape {
	protected final BaseTextureRegion mTextureRegion;

	public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight, final BaseTextureRegion pTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pRectangleVertexBuffer != null ? pRectangleVertexBuffer : new RectangleVertexBuffer(GLES20.GL_STATIC_DRAW));
		this.mTextureRegion = pTextureRegion;
	}

	/**
	 * Nothing is drawn here, unlike AndEngine, where a sprite renders its textured rectangle.
	 */
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		this.mTextureRegion.onApply(pGL);
	}
}
