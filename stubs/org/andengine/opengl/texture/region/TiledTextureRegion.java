/*
 * Stand-in for AndEngine's TiledTextureRegion: an image split into columns x rows tiles of equal
 * size (the engine's integer division). Its width and height are those of one tile.
 */
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileWidth;
	private final int mTileHeight;

	/** pWidth and pHeight are the whole image's size. */
	public TiledTextureRegion(final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pWidth, pHeight);
		this.mTileWidth = pWidth / pTileColumns;
		this.mTileHeight = pHeight / pTileRows;
	}

	/** One tile's width. */
	@Override
	public float getWidth() {
		return this.mTileWidth;
	}

	/** One tile's height. */
	@Override
	public float getHeight() {
		return this.mTileHeight;
	}
}
