// Stand-in for AndEngine's Font: a Typeface at a size, measured with android.graphics.Paint; no glyph texture.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final Texture mTexture;
	protected final Paint mPaint = new Paint();
	private final Paint.FontMetrics mFontMetrics;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		// The texture is only kept here; AndEngine's Font draws its glyphs into it, which this
		// stub never does.
		this.mTexture = pTexture;
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		this.mFontMetrics = this.mPaint.getFontMetrics();
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	public int getLineHeight() {
		return (int) Math.ceil(Math.abs(this.mFontMetrics.ascent) + Math.abs(this.mFontMetrics.descent));
	}

	public int getStringWidth(final String pText) {
		return (int) Math.ceil(this.mPaint.measureText(pText));
	}
}
