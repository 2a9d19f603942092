/*
 * Stand-in for AndEngine's Font: a typeface at a size and in a colour. The engine renders glyphs
 * into a texture; here text is only measured (android.graphics.Paint with this typeface and size).
 */
package org.andengine.opengl.font;

import android.graphics.Typeface;

public class Font {
	private final Typeface mTypeface;
	private final float mSize;

	public Font(final Typeface pTypeface, final float pSize) {
		this.mTypeface = pTypeface;
		this.mSize = pSize;
	}

	public Typeface getTypeface() {
		return this.mTypeface;
	}

	public float getSize() {
		return this.mSize;
	}

	/**
	 * The engine renders these glyphs into the font's texture ahead of time. No glyphs are
	 * rendered here, so there is nothing to prepare.
	 */
	public void prepareLetters(final char... pCharacters) {
	}
}
