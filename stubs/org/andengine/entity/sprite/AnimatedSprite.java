/*
 * Stand-in for AndEngine's AnimatedSprite: a sprite showing one tile of a tiled region, which an
 * animation steps through frame by frame on each update.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopCount;
	private float mAnimationMilliseconds;
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getCurrentTileIndex() { return this.mCurrentTileIndex; }
	/**
	 * Only the index is stored in this stub; in AndEngine, setting it also changes the tile the
	 * sprite shows.
	 */
	public void setCurrentTileIndex(final int pTileIndex) { this.mCurrentTileIndex = pTileIndex; }

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.mCurrentTileIndex = pTileIndex;
	}

	/** Frames pFirstTileIndex to pLastTileIndex, looping for ever or played once. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for(int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		this.animate(pFrameDurations, frames, pLoop ? -1 : 0);
	}

	/** The given frames, played once and then pLoopCount times more, or for ever at -1. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		// Unlike AndEngine, which throws an IllegalArgumentException when the frame durations and
		// frames differ in number, this stub takes arrays of any lengths.
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mLoopCount = pLoopCount;
		this.mAnimationMilliseconds = 0;
		this.mAnimationRunning = true;
		this.mCurrentTileIndex = pFrames[0];
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(this.mAnimationRunning) {
			long cycle = 0;
			for(final long duration : this.mFrameDurations) {
				cycle += duration;
			}
			this.mAnimationMilliseconds += pSecondsElapsed * 1000;
			if(this.mLoopCount >= 0 && this.mAnimationMilliseconds >= cycle * (this.mLoopCount + 1)) {
				this.stopAnimation(this.mFrames[this.mFrames.length - 1]);
				return;
			}
			float inCycle = this.mAnimationMilliseconds % cycle;
			int frame = 0;
			while(frame < this.mFrames.length - 1 && inCycle >= this.mFrameDurations[frame]) {
				inCycle -= this.mFrameDurations[frame];
				frame++;
			}
			this.mCurrentTileIndex = this.mFrames[frame];
		}
	}
}
