/*
 * Stand-in for AndEngine's Camera: the part of the world shown on screen, given by its center and
 * size, kept inside its bounds when they are on, centred on a chased entity, and carrying the HUD
 * that it updates after the scene.
 */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;

public class Camera {
	private final float mWidth, mHeight;
	protected float mCenterX, mCenterY;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;
	private boolean mBoundsEnabled;
	private Entity mChaseEntity;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth / 2;
		this.mCenterY = pY + pHeight / 2;
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public float getCenterX() { return this.mCenterX; }
	public float getCenterY() { return this.mCenterY; }
	public float getZoomFactor() { return 1; }
	public HUD getHUD() { return this.mHUD; }
	public void setHUD(final HUD pHUD) { this.mHUD = pHUD; }
	public void setChaseEntity(final Entity pChaseEntity) { this.mChaseEntity = pChaseEntity; }
	public void setBoundsEnabled(final boolean pBoundsEnabled) { this.mBoundsEnabled = pBoundsEnabled; }

	public void setBounds(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
		this.mBoundsXMin = pXMin;
		this.mBoundsYMin = pYMin;
		this.mBoundsXMax = pXMax;
		this.mBoundsYMax = pYMax;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
		this.ensureInBounds();
	}

	/** Moves the center so the visible area (at the current zoom) stays inside the bounds. */
	protected void ensureInBounds() {
		if(this.mBoundsEnabled) {
			this.mCenterX = clamp(this.mCenterX, this.mBoundsXMin, this.mBoundsXMax, this.mWidth / this.getZoomFactor());
			this.mCenterY = clamp(this.mCenterY, this.mBoundsYMin, this.mBoundsYMax, this.mHeight / this.getZoomFactor());
		}
	}

	private static float clamp(final float pCenter, final float pMin, final float pMax, final float pVisible) {
		if(pMax - pMin < pVisible) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin + pVisible / 2, Math.min(pMax - pVisible / 2, pCenter));
	}

	/** The world point under a point of the screen (both in camera units). */
	public float[] convertScreenToSceneCoordinates(final float pX, final float pY) {
		return new float[] {this.mCenterX + (pX - this.mWidth / 2) / this.getZoomFactor(), this.mCenterY + (pY - this.mHeight / 2) / this.getZoomFactor()};
	}

	public void onUpdate(final float pSecondsElapsed) {
		if(this.mChaseEntity != null) {
			final float[] center = this.mChaseEntity.getSceneCenterCoordinates();
			this.setCenter(center[0], center[1]);
		}
		if(this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}
}
