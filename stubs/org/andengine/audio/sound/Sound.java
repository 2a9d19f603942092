/*
 * Stand-in for AndEngine's Sound: a short sound effect from an asset. Nothing is played aloud (that
 * needs a device); it counts how often it was played.
 */
package org.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;
	private int mPlayCount;

	public Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	/** The asset path under the asset base path, as given to SoundFactory. */
	public String getAssetPath() {
		return this.mAssetPath;
	}

	public void play() {
		this.mPlayCount++;
	}

	/** Nothing sounds, so there is nothing to stop. */
	public void stop() {
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}
}
