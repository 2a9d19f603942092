/*
 * Stand-in for AndEngine's IUpdateHandler: something the engine, a scene or an entity calls once
 * a tick with the seconds since the last tick.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(float pSecondsElapsed);

	public void reset();
}
