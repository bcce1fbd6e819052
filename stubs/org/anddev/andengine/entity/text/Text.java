// Stand-in for AndEngine's Text: its size is the text measured with the font; nothing is drawn.
package org.anddev.andengine.entity.text;

import android.opengl.GLES20;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class Text extends RectangularShape {
	protected final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY, 0, 0, new RectangleVertexBuffer(GLES20.GL_STATIC_DRAW));
		this.mFont = pFont;
		this.updateText(pText);
	}

	public String getText() {
		return this.mText;
	}

	protected void updateText(final String pText) {
		this.mText = pText;
		final String[] lines = pText.split("\n", -1);
		int width = 0;
		for (final String line : lines) {
			width = Math.max(width, this.mFont.getStringWidth(line));
		}
		this.mWidth = width;
		// Height counts no line gap, unlike AndEngine's Text, which adds the font's line gap
		// between lines.
		this.mHeight = lines.length * this.mFont.getLineHeight();
		this.mScaleCenterX = this.mWidth * 0.5f;
		this.mScaleCenterY = this.mHeight * 0.5f;
	}

	public void release() {
		BufferObjectManager.getActiveInstance().unloadBufferObject(this.getVertexBuffer());
	}
}
