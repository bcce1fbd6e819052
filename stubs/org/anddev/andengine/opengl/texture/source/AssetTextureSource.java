// Stand-in for AndEngine's AssetTextureSource: an image asset read through the installed translator.
package org.anddev.andengine.opengl.texture.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.StreamUtils;

public class AssetTextureSource implements ITextureSource {
	private final Context mContext;
	private final String mAssetPath;
	private final int mWidth;
	private final int mHeight;

	public AssetTextureSource(final Context pContext, final String pAssetPath) {
		this.mContext = pContext;
		this.mAssetPath = pAssetPath;
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		this.decode(decodeOptions);
		// A failed decode sets outWidth and outHeight to -1; this stub clamps them to 0, whereas
		// AndEngine keeps the -1.
		this.mWidth = Math.max(decodeOptions.outWidth, 0);
		this.mHeight = Math.max(decodeOptions.outHeight, 0);
	}

	private Bitmap decode(final BitmapFactory.Options pDecodeOptions) {
		InputStream in = null;
		try {
			in = this.mContext.getAssets().open(this.mAssetPath);
			final ITextureSourceTranslator translator = TextureRegionFactory.getTextureSourceTranslator();
			if (translator != null) {
				in = translator.translate(in);
			}
			return BitmapFactory.decodeStream(in, null, pDecodeOptions);
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in AssetTextureSource. AssetPath: " + this.mAssetPath, e);
			return null;
		} finally {
			StreamUtils.closeStream(in);
		}
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public AssetTextureSource clone() {
		return new AssetTextureSource(this.mContext, this.mAssetPath);
	}

	@Override
	public Bitmap onLoadBitmap() {
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return this.decode(decodeOptions);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
	}
}
