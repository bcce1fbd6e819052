// Stand-in for AndEngine's Texture: an atlas of texture sources; loading decodes them, no GL upload.
package org.anddev.andengine.opengl.texture;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class Texture {
	private final int mWidth;
	private final int mHeight;
	private final ArrayList<ITextureSource> mTextureSources = new ArrayList<ITextureSource>();

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		if (Integer.bitCount(pWidth) != 1 || Integer.bitCount(pHeight) != 1) {
			throw new IllegalArgumentException("Texture size must be a power of 2: " + pWidth + "x" + pHeight);
		}
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public void addTextureSource(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
		if (pTexturePositionX < 0 || pTexturePositionY < 0
				|| pTexturePositionX + pTextureSource.getWidth() > this.mWidth
				|| pTexturePositionY + pTextureSource.getHeight() > this.mHeight) {
			throw new IllegalArgumentException("Supplied TextureSource " + pTextureSource + " exceeds Texture bounds.");
		}
		this.mTextureSources.add(pTextureSource);
	}

	/** Called by the TextureManager: every source delivers its bitmap, as for an upload. */
	void load() {
		for (final ITextureSource textureSource : this.mTextureSources) {
			final Bitmap bitmap = textureSource.onLoadBitmap();
			if (bitmap == null) {
				throw new IllegalArgumentException(textureSource + " returned a null Bitmap.");
			}
			// Each bitmap is only decoded and recycled; AndEngine's Texture first uploads it into
			// its GL texture.
			bitmap.recycle();
		}
	}
}
