// Stand-in for AndEngine's AnimatedSprite: steps through tiles by frame durations in milliseconds.
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AnimatedSprite extends TiledSprite {
	/**
	 * Private in this stub, so callers cannot name it, unlike AndEngine, where
	 * AnimatedSprite.LOOP_CONTINUOUS is public.
	 */
	private static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private long[] mFrameEndsInNanoseconds;
	private int mFirstTileIndex;
	private int mLoopCount;
	private long mAnimationProgress;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pRectangleVertexBuffer);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		final long[] frameDurations = new long[this.getTextureRegion().getTileColumnCount() * this.getTextureRegion().getTileRowCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		this.animate(frameDurations, 0, frameDurations.length - 1, pLoop ? LOOP_CONTINUOUS : 0, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_CONTINUOUS : 0, null);
	}

	/** pLoopCount 0 plays once, n plays n + 1 times; the listener is called after the last frame. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener) {
		if (pFrameDurations.length != pLastTileIndex - pFirstTileIndex + 1) {
			throw new IllegalArgumentException("pFrameDurations must have the same length as pFirstTileIndex to pLastTileIndex.");
		}
		this.mFrameEndsInNanoseconds = new long[pFrameDurations.length];
		long frameEnd = 0;
		for (int i = 0; i < pFrameDurations.length; i++) {
			frameEnd += pFrameDurations[i] * 1000000L;
			this.mFrameEndsInNanoseconds[i] = frameEnd;
		}
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLoopCount = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationProgress = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(pFirstTileIndex);
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		final long[] frameEnds = this.mFrameEndsInNanoseconds;
		final long loopDuration = frameEnds[frameEnds.length - 1];
		this.mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
		if (this.mLoopCount != LOOP_CONTINUOUS && this.mAnimationProgress >= loopDuration * (this.mLoopCount + 1)) {
			this.mAnimationRunning = false;
			this.setCurrentTileIndex(this.mFirstTileIndex + frameEnds.length - 1);
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationEnd(this);
			}
			return;
		}
		final long progressInLoop = loopDuration > 0 ? this.mAnimationProgress % loopDuration : 0;
		int frame = 0;
		while (frame < frameEnds.length - 1 && progressInLoop >= frameEnds[frame]) {
			frame++;
		}
		this.setCurrentTileIndex(this.mFirstTileIndex + frame);
	}

	public static interface IAnimationListener {
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
