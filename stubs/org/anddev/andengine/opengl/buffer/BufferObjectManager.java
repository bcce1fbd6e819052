// Stand-in for AndEngine's BufferObjectManager: counts the buffer objects that are loaded.
package org.anddev.andengine.opengl.buffer;

import java.util.HashSet;

public class BufferObjectManager {
	private static final BufferObjectManager INSTANCE = new BufferObjectManager();

	private final HashSet<BufferObject> mLoadedBufferObjects = new HashSet<BufferObject>();

	public static BufferObjectManager getActiveInstance() {
		return INSTANCE;
	}

	public synchronized void loadBufferObject(final BufferObject pBufferObject) {
		// Counted as loaded at once; AndEngine queues it for loading on the GL thread.
		this.mLoadedBufferObjects.add(pBufferObject);
	}

	public synchronized void unloadBufferObject(final BufferObject pBufferObject) {
		this.mLoadedBufferObjects.remove(pBufferObject);
	}

	public synchronized int getLoadedBufferObjectCount() {
		return this.mLoadedBufferObjects.size();
	}
}
