/*
 * Stand-in for AndEngine's BitmapTextureAtlas: a texture of a fixed size that image regions are
 * placed on. No pixels are kept or uploaded, so the format and options change nothing; the atlas
 * only checks, as the engine does, that each region placed on it lies within its bounds.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

public class BitmapTextureAtlas {
	private final int mWidth;
	private final int mHeight;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
	}

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/**
	 * Fails with an IllegalArgumentException when an image of the given size placed at x/y would
	 * not lie wholly inside the atlas.
	 */
	void checkRegionFits(final String pAssetPath, final int pX, final int pY, final int pWidth, final int pHeight) {
		if (pX < 0 || pY < 0 || pX + pWidth > this.mWidth || pY + pHeight > this.mHeight) {
			throw new IllegalArgumentException("Image '" + pAssetPath + "' (" + pWidth + "x" + pHeight + ") placed at "
					+ pX + "," + pY + " exceeds the bounds of its " + this.mWidth + "x" + this.mHeight + " texture atlas.");
		}
	}
}
