// Stand-in for AndEngine's IUpdateHandler.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(float pSecondsElapsed);
	public void reset();
}
