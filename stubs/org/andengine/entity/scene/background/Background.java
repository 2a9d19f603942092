/*
 * Stand-in for AndEngine's Background: the colour a scene is cleared with.
 */
package org.andengine.entity.scene.background;

public class Background {
	private final float mRed, mGreen, mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public float[] getColor() {
		return new float[] {this.mRed, this.mGreen, this.mBlue};
	}
}
