/*
 * Stand-in for AndEngine's EaseCubicInOut: slow start and end, cubic in between.
 */
package org.andengine.util.modifier.ease;

public class EaseCubicInOut implements IEaseFunction {
	private static EaseCubicInOut INSTANCE;

	public static EaseCubicInOut getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new EaseCubicInOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		return (p < 0.5f) ? 4 * p * p * p : 1 - (float) Math.pow(2 - 2 * p, 3) / 2;
	}
}
