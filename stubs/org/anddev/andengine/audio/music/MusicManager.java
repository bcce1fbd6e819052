// Stand-in for AndEngine's MusicManager: the musics made and their master volume.
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();
	private float mMasterVolume = 1.0f;

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public float getMasterVolume() {
		return this.mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		this.mMasterVolume = pMasterVolume;
	}

	public void release(final Music pMusic) {
		pMusic.stop();
		this.mMusics.remove(pMusic);
	}

	/**
	 * Only stops and drops the holders; AndEngine also releases each music's player.
	 */
	public void releaseAll() {
		for (final Music music : this.mMusics) {
			music.stop();
		}
		this.mMusics.clear();
	}
}
