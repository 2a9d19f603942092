/*
 * Stand-in for AndEngine's SoundManager: keeps the sounds made through it, in the order they were
 * made.
 */
package org.andengine.audio.sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundManager {
	private final List<Sound> mSounds = new ArrayList<>();

	void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}

	public List<Sound> getSounds() {
		return Collections.unmodifiableList(this.mSounds);
	}
}
