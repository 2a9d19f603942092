/*
 * Stand-in for AndEngine's TextureOptions: the filtering and blending a texture would be drawn
 * with. Nothing is drawn here, so an option is only a name to pass along.
 */
package org.andengine.opengl.texture;

public final class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
