// Stand-in for AndEngine's SingleTouchController: only the first pointer is passed on.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.input.touch.TouchEvent;

public class SingleTouchController implements ITouchController {
	@Override
	public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine) {
		final int action = pMotionEvent.getActionMasked();
		if (action > MotionEvent.ACTION_CANCEL) {
			return false;
		}
		return pEngine.onTouchEvent(new TouchEvent(pMotionEvent.getX(), pMotionEvent.getY(), action, 0, pMotionEvent));
	}
}
