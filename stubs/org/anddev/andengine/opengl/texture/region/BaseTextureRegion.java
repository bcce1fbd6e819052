// Stand-in for AndEngine's BaseTextureRegion: a rectangle inside a texture. onApply binds nothing.
package org.anddev.andengine.opengl.texture.region;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.buffer.TextureRegionBuffer;

public abstract class BaseTextureRegion {
	protected final Texture mTexture;
	protected TextureRegionBuffer mTextureRegionBuffer;
	protected int mWidth;
	protected int mHeight;
	protected int mTexturePositionX;
	protected int mTexturePositionY;

	public BaseTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureRegionBuffer = this.onCreateTextureRegionBuffer();
	}

	protected TextureRegionBuffer onCreateTextureRegionBuffer() {
		return new TextureRegionBuffer();
	}

	/**
	 * Empty in this stub, so size or position changes reach no buffer; AndEngine refreshes the
	 * region buffer here.
	 */
	protected void updateTextureRegionBuffer() {
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public void setWidth(final int pWidth) {
		this.mWidth = pWidth;
		this.updateTextureRegionBuffer();
	}

	public void setHeight(final int pHeight) {
		this.mHeight = pHeight;
		this.updateTextureRegionBuffer();
	}

	public int getTexturePositionX() {
		return this.mTexturePositionX;
	}

	public int getTexturePositionY() {
		return this.mTexturePositionY;
	}

	public void setTexturePosition(final int pX, final int pY) {
		this.mTexturePositionX = pX;
		this.mTexturePositionY = pY;
		this.updateTextureRegionBuffer();
	}

	public void release() {
		if (this.mTextureRegionBuffer != null) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(this.mTextureRegionBuffer);
		}
	}

	public void onApply(final GL10 pGL) {
	}
}
