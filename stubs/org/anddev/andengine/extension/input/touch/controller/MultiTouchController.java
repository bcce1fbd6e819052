// Stand-in for AndEngine's MultiTouchController: every pointer becomes its own TouchEvent,
// a secondary pointer's down and up as ACTION_DOWN and ACTION_UP with its pointer id.
package org.anddev.andengine.extension.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

public class MultiTouchController implements ITouchController {
	public MultiTouchController() throws MultiTouchException {
		if (!MultiTouch.isSupportedByAndroidVersion()) {
			throw new MultiTouchException();
		}
	}

	@Override
	public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine) {
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				return this.onHandleTouchAction(TouchEvent.ACTION_DOWN, pMotionEvent.getActionIndex(), pMotionEvent, pEngine);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				return this.onHandleTouchAction(TouchEvent.ACTION_UP, pMotionEvent.getActionIndex(), pMotionEvent, pEngine);
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				boolean handled = false;
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					handled |= this.onHandleTouchAction(pMotionEvent.getActionMasked(), i, pMotionEvent, pEngine);
				}
				return handled;
			default:
				return false;
		}
	}

	private boolean onHandleTouchAction(final int pAction, final int pPointerIndex, final MotionEvent pMotionEvent, final Engine pEngine) {
		return pEngine.onTouchEvent(new TouchEvent(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent));
	}
}
