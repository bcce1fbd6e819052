// Stand-in for AndEngine's TextureOptions: the filtering and alpha settings, carried but not applied.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions(false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true);

	public final boolean mPreMultipyAlpha;

	private TextureOptions(final boolean pPreMultipyAlpha) {
		this.mPreMultipyAlpha = pPreMultipyAlpha;
	}
}
