/*
 * Stand-in for AndEngine's TextureManager: nothing is uploaded to a GPU here, so loading and
 * unloading a texture do nothing.
 */
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	public void loadTexture(final BitmapTextureAtlas pTexture) {
	}

	public void unloadTexture(final BitmapTextureAtlas pTexture) {
	}
}
