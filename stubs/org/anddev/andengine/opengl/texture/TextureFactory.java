// Stand-in for AndEngine's TextureFactory.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class TextureFactory {
	public static Texture createForTextureSourceSize(final ITextureSource pTextureSource, final TextureOptions pTextureOptions) {
		return new Texture(nextPowerOfTwo(pTextureSource.getWidth()), nextPowerOfTwo(pTextureSource.getHeight()), pTextureOptions);
	}

	private static int nextPowerOfTwo(final int pValue) {
		return pValue <= 1 ? 1 : Integer.highestOneBit(pValue - 1) << 1;
	}
}
