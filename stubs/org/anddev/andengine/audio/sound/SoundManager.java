// Stand-in for AndEngine's SoundManager: the sounds made and their master volume.
package org.anddev.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {
	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();
	private float mMasterVolume = 1.0f;

	void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}

	public float getMasterVolume() {
		return this.mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		this.mMasterVolume = pMasterVolume;
	}

	public void releaseAll() {
		// Only clears; AndEngine also releases its SoundPool.
		this.mSounds.clear();
	}
}
