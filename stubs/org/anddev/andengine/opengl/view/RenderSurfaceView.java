// Stand-in for AndEngine's RenderSurfaceView: a plain View (no GL surface) that hands the engine
// its size and its touches.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	/**
	 * Only stores the engine, unlike AndEngine, where this installs a GL renderer that draws the
	 * engine's scene.
	 */
	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		this.mEngine.setSurfaceSize(pWidth, pHeight);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		return this.mEngine.onTouch(pMotionEvent);
	}
}
