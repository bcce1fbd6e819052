// Stand-in for AndEngine's Music: a state holder (playing, looping, position); no audio device.
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying;
	private boolean mLooping;
	private int mPosition;

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void play() {
		// Only sets a flag; AndEngine's Music starts MediaPlayer playback.
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
		this.mPosition = 0;
	}

	public void seekTo(final int pMilliseconds) {
		this.mPosition = pMilliseconds;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}
