// Stand-in for AndEngine's TiledTextureRegionBuffer.
package org.anddev.andengine.opengl.texture.region.buffer;

/**
 * Empty here, unlike AndEngine, where it computes the current tile's coordinates.
 */
public class TiledTextureRegionBuffer extends TextureRegionBuffer {
}
