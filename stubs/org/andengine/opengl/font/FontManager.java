/*
 * Stand-in for AndEngine's FontManager: the engine keeps loaded fonts to refresh their glyph
 * textures; with no renderer there is nothing to keep.
 */
package org.andengine.opengl.font;

public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
