// Stand-in for AndEngine's TextureManager: loads textures at once and counts the loaded ones.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<Texture> mTexturesLoaded = new HashSet<Texture>();

	public synchronized boolean loadTexture(final Texture pTexture) {
		if (this.mTexturesLoaded.contains(pTexture)) {
			return false;
		}
		pTexture.load();
		this.mTexturesLoaded.add(pTexture);
		return true;
	}

	public void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.loadTexture(texture);
		}
	}

	/**
	 * Only the bookkeeping is dropped here; AndEngine's TextureManager also frees the GL texture.
	 */
	public synchronized boolean unloadTexture(final Texture pTexture) {
		return this.mTexturesLoaded.remove(pTexture);
	}

	public void unloadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.unloadTexture(texture);
		}
	}

	public synchronized int getLoadedTextureCount() {
		return this.mTexturesLoaded.size();
	}
}
