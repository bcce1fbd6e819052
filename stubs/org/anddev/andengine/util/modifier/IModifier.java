// Stand-in for AndEngine's IModifier: something that changes an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	public void reset();
	public boolean isFinished();
	/** Advances by up to pSecondsElapsed and returns the seconds it used; less once it finishes. */
	public float onUpdate(float pSecondsElapsed, T pItem);
}
