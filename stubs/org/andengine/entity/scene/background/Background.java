/*
 * Stand-in for AndEngine's Background: the colour a renderer clears a scene with. Nothing is drawn
 * here, so the colour is not kept.
 */
package org.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue) {
	}
}
