// Stand-in for AndEngine's BufferObject: no GL buffer, only the manager's bookkeeping.
package org.anddev.andengine.opengl.buffer;

public abstract class BufferObject {
	public BufferObject() {
		BufferObjectManager.getActiveInstance().loadBufferObject(this);
	}
}
