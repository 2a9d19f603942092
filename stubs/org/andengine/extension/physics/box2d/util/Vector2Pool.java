/*
 * Stand-in for AndEngine's Box2D physics extension (Vector2Pool). Written for this project from
 * the way the game calls it; it is not AndEngine's code.
 */
package org.andengine.extension.physics.box2d.util;

import java.util.ArrayDeque;

import com.badlogic.gdx.math.Vector2;

/**
 * A small pool of vectors: obtain one, use it, hand it back with recycle.
 */
public final class Vector2Pool {
	private static final int MAX_POOLED = 32;
	private static final ArrayDeque<Vector2> POOL = new ArrayDeque<Vector2>();

	private Vector2Pool() {
	}

	public static synchronized Vector2 obtain(final float pX, final float pY) {
		final Vector2 vector = POOL.poll();
		return vector == null ? new Vector2(pX, pY) : vector.set(pX, pY);
	}

	public static synchronized void recycle(final Vector2 pVector) {
		if (pVector == null || POOL.size() >= MAX_POOLED) {
			return;
		}
		// A vector handed back twice must not be given out twice.
		for (final Vector2 pooled : POOL) {
			if (pooled == pVector) {
				return;
			}
		}
		POOL.push(pVector);
	}
}
