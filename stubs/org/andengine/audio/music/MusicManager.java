/*
 * Stand-in for AndEngine's MusicManager: keeps the music made through it, in the order it was made.
 */
package org.andengine.audio.music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicManager {
	private final List<Music> mMusics = new ArrayList<>();

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public List<Music> getMusics() {
		return Collections.unmodifiableList(this.mMusics);
	}
}
