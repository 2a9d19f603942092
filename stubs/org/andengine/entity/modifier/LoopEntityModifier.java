/*
 * Stand-in for AndEngine's LoopEntityModifier: runs its modifier the given number of times, or
 * for ever when the count is -1.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount) {
		this.mModifier = pModifier;
		this.mLoopCount = pLoopCount;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float secondsLeft = pSecondsElapsed;
		while(!this.isFinished() && secondsLeft > 0) {
			final float secondsUsed = this.mModifier.onUpdate(secondsLeft, pItem);
			secondsLeft -= secondsUsed;
			if(this.mModifier.isFinished()) {
				this.mLoop++;
				this.mModifier.reset();
			}
			if(secondsUsed == 0) {
				break;
			}
		}
		return pSecondsElapsed - secondsLeft;
	}

	@Override
	public boolean isFinished() {
		return this.mLoopCount >= 0 && this.mLoop >= this.mLoopCount;
	}

	@Override
	public void reset() {
		this.mLoop = 0;
		this.mModifier.reset();
	}
}
