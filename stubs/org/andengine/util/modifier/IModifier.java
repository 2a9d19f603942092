/*
 * Stand-in for AndEngine's IModifier: changes an item over time, tick by tick, and tells its
 * listeners when it starts and finishes.
 */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Runs the modifier for up to the given seconds and returns the seconds it used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public boolean isFinished();

	public void reset();

	public static interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);

		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
