/*
 * Stand-in for AndEngine's IEaseFunction: maps the time passed of a duration to the share of the
 * way done, 0 at the start and 1 at the end.
 */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Straight line: the share done is the share of time passed. */
	public static final IEaseFunction DEFAULT = (pSecondsElapsed, pDuration) -> pSecondsElapsed / pDuration;

	public float getPercentage(float pSecondsElapsed, float pDuration);
}
