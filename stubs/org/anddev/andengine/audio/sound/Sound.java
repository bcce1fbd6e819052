// Stand-in for AndEngine's Sound: nothing is played; there is no audio device.
package org.anddev.andengine.audio.sound;

public class Sound {
	/**
	 * Plays nothing, unlike AndEngine.
	 */
	public void play() {
	}
}
