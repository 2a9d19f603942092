/*
 * Stand-in for AndEngine's EaseQuartInOut: slow start and end, quartic in between.
 */
package org.andengine.util.modifier.ease;

public class EaseQuartInOut implements IEaseFunction {
	private static EaseQuartInOut INSTANCE;

	public static EaseQuartInOut getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new EaseQuartInOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		return (p < 0.5f) ? 8 * p * p * p * p : 1 - (float) Math.pow(2 - 2 * p, 4) / 2;
	}
}
