/*
 * Stand-in for AndEngine's BitmapTextureFormat: the pixel format a bitmap texture would be
 * uploaded in.
 */
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
	RGBA_8888
}
