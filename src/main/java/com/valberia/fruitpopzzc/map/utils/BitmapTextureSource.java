/*
 * Wraps an in-memory Bitmap as an AndEngine texture source, so a generated bitmap can be placed
 * into a texture. Width and height are read once, at construction. Each load gives the engine a
 * copy, so the wrapped bitmap stays usable until release recycles it.
 */
package com.valberia.fruitpopzzc.map.utils;

import android.graphics.Bitmap;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class BitmapTextureSource implements ITextureSource {
        // ===========================================================
        // Fields
        // ===========================================================

        private final Bitmap mBitmap;
        private final int mWidth;
        private final int mHeight;

        // ===========================================================
        // Constructors
        // ===========================================================

        public BitmapTextureSource(final Bitmap bitmap) {
                this.mBitmap = bitmap;
                this.mWidth = bitmap.getWidth();
                this.mHeight = bitmap.getHeight();
        }

        // ===========================================================
        // Methods for/from SuperClass/Interfaces
        // ===========================================================

        public BitmapTextureSource clone() {
                // Makes a deep copy: the clone wraps an immutable ARGB_8888 copy of the bitmap,
                // not the same instance.
                return new BitmapTextureSource(this.mBitmap.copy(Bitmap.Config.ARGB_8888, false));
        }

        public int getHeight() {
                return this.mHeight;
        }

        public int getWidth() {
                return this.mWidth;
        }

        public Bitmap onLoadBitmap() {
                // Returns a fresh immutable ARGB_8888 copy on every call. The copy cannot be made
                // after release has recycled the original.
                return this.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        public String toString() {
                return this.getClass().getSimpleName() + "(" + this.mWidth + " x " + this.mHeight + ")";
        }

        // ===========================================================
        // Methods
        // ===========================================================

        public void release() {
        	// Recycles only the wrapped bitmap. Copies already returned by onLoadBitmap or clone
        	// are not affected.
        	this.mBitmap.recycle();
        }
}
