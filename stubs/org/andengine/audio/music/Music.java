/*
 * Stand-in for AndEngine's Music: a piece of music from an asset. Nothing is played aloud (that
 * needs a device); it keeps whether it is playing, whether it loops, its volume and the position
 * it was last sought to.
 */
package org.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mLooping;
	private float mVolume = 1.0f;
	private int mPositionMilliseconds;

	public Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	/** The asset path under the asset base path, as given to MusicFactory. */
	public String getAssetPath() {
		return this.mAssetPath;
	}

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void seekTo(final int pMilliseconds) {
		this.mPositionMilliseconds = pMilliseconds;
	}

	/** The position last sought to; nothing plays, so it does not move on its own. */
	public int getPosition() {
		return this.mPositionMilliseconds;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	/** Kept as given, not clamped, as the engine does. */
	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public float getVolume() {
		return this.mVolume;
	}
}
