// Stand-in for AndEngine's FPSLogger: counts frames and calls onLogFPS every averaging period.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.util.Debug;

public class FPSLogger implements IUpdateHandler {
	private final float mAverageDuration;
	protected float mSecondsElapsed;
	protected int mFrames;

	public FPSLogger(final float pAverageDuration) {
		this.mAverageDuration = pAverageDuration;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsed += pSecondsElapsed;
		this.mFrames++;
		if (this.mSecondsElapsed > this.mAverageDuration) {
			this.onLogFPS();
			this.mSecondsElapsed -= this.mAverageDuration;
			this.mFrames = 0;
		}
	}

	protected void onLogFPS() {
		// Logs only the average, unlike AndEngine, which also logs shortest and longest frame
		// times.
		Debug.d(String.format("FPS: %.2f", this.mFrames / this.mSecondsElapsed));
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFrames = 0;
	}
}
