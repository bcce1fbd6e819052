// Stand-in for AndEngine's RectangleVertexBuffer: a buffer object with no vertices.
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObject;

public class RectangleVertexBuffer extends BufferObject {
	/**
	 * The draw type is dropped and update does nothing, unlike AndEngine, where update writes the
	 * rectangle's corner vertices.
	 */
	public RectangleVertexBuffer(final int pDrawType) {
	}

	public void update(final float pWidth, final float pHeight) {
	}
}
