// Stand-in for AndEngine's TextureRegionBuffer: the texture coordinates of a region, kept as a count only.
package org.anddev.andengine.opengl.texture.region.buffer;

import org.anddev.andengine.opengl.buffer.BufferObject;

/**
 * Empty here, unlike AndEngine, where it holds and updates the region's texture coordinates.
 */
public class TextureRegionBuffer extends BufferObject {
}
