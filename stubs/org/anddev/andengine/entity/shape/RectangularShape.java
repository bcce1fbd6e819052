// Stand-in for AndEngine's RectangularShape: a shape with a width, a height and a vertex buffer.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class RectangularShape extends Shape {
	protected float mWidth;
	protected float mHeight;
	private final RectangleVertexBuffer mVertexBuffer;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mScaleCenterX = pWidth * 0.5f;
		this.mScaleCenterY = pHeight * 0.5f;
		this.mVertexBuffer = pVertexBuffer;
	}

	public RectangleVertexBuffer getVertexBuffer() {
		return this.mVertexBuffer;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}
}
