// Stand-in for AndEngine's ITouchController: turns MotionEvents into the engine's TouchEvents.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;

public interface ITouchController {
	public boolean onHandleMotionEvent(MotionEvent pMotionEvent, Engine pEngine);
}
