// Stand-in for AndEngine's Sound: counts its plays; no audio device.
package org.anddev.andengine.audio.sound;

public class Sound {
	private final SoundManager mSoundManager;
	private int mPlayCount;

	Sound(final SoundManager pSoundManager) {
		this.mSoundManager = pSoundManager;
	}

	public float getVolume() {
		return this.mSoundManager.getMasterVolume();
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	public void play() {
		this.mPlayCount++;
	}
}
