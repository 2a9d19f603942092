/*
 * Stand-in for AndEngine's SmoothCamera: a zooming camera whose center and zoom move toward their
 * targets at most at the given speeds (pixels and zoom factor per second); the direct setters jump.
 */
package org.andengine.engine.camera;

public class SmoothCamera extends Camera {
	private final float mMaxVelocityX, mMaxVelocityY, mMaxZoomFactorChange;
	private float mTargetCenterX, mTargetCenterY;
	private float mZoomFactor = 1, mTargetZoomFactor = 1;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
		this.mTargetCenterX = this.mCenterX;
		this.mTargetCenterY = this.mCenterY;
	}

	@Override
	public float getZoomFactor() { return this.mZoomFactor; }
	public void setZoomFactor(final float pZoomFactor) { this.mTargetZoomFactor = pZoomFactor; }

	public void setZoomFactorDirect(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		this.mTargetZoomFactor = pZoomFactor;
		this.ensureInBounds();
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		this.mZoomFactor = approach(this.mZoomFactor, this.mTargetZoomFactor, this.mMaxZoomFactorChange * pSecondsElapsed);
		super.setCenter(approach(this.mCenterX, this.mTargetCenterX, this.mMaxVelocityX * pSecondsElapsed), approach(this.mCenterY, this.mTargetCenterY, this.mMaxVelocityY * pSecondsElapsed));
	}

	private static float approach(final float pValue, final float pTarget, final float pMaxStep) {
		return pValue + Math.max(-pMaxStep, Math.min(pMaxStep, pTarget - pValue));
	}
}
