// Stand-in for AndEngine's RectangleVertexBuffer: keeps the rectangle's size instead of vertices.
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObject;

public class RectangleVertexBuffer extends BufferObject {
	private final int mDrawType;
	private float mWidth;
	private float mHeight;

	public RectangleVertexBuffer(final int pDrawType) {
		this.mDrawType = pDrawType;
	}

	public int getDrawType() {
		return this.mDrawType;
	}

	public void update(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
