/*
 * Stand-in for AndEngine's FontManager: the engine keeps loaded fonts to refresh their glyph
 * textures; here it only keeps the set of loaded fonts.
 */
package org.andengine.opengl.font;

import java.util.HashSet;
import java.util.Set;

public class FontManager {
	private final Set<Font> mFontsLoaded = new HashSet<>();

	public void loadFont(final Font pFont) {
		this.mFontsLoaded.add(pFont);
	}
}
