/*
 * Stand-in for AndEngine's Box2D physics extension (PhysicsConnector). Written for this project
 * from the way the game calls it; it is not AndEngine's code.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.RectangularShape;

/**
 * Keeps a shape on its body: after each physics step the shape's centre is put on the body's
 * position and, if asked, the shape takes the body's angle.
 */
public class PhysicsConnector implements IUpdateHandler {
	/** Pixels per metre between shapes (pixels) and bodies (metres). */
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32f;

	private final RectangularShape mShape;
	private final Body mBody;
	private final boolean mUpdatePosition;
	private final boolean mUpdateRotation;

	public PhysicsConnector(final RectangularShape pShape, final Body pBody,
			final boolean pUpdatePosition, final boolean pUpdateRotation) {
		mShape = pShape;
		mBody = pBody;
		mUpdatePosition = pUpdatePosition;
		mUpdateRotation = pUpdateRotation;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mUpdatePosition) {
			// Reads the size each update; AndEngine takes the half size once, when the connector
			// is made.
			final Vector2 position = mBody.getPosition();
			// The shape's position is its top-left corner and it scales about its centre, so the
			// unscaled half size leads from the centre to the position.
			mShape.setPosition(
					position.x * PIXEL_TO_METER_RATIO_DEFAULT - mShape.getWidth() * 0.5f,
					position.y * PIXEL_TO_METER_RATIO_DEFAULT - mShape.getHeight() * 0.5f);
		}
		if (mUpdateRotation) {
			mShape.setRotation((float) Math.toDegrees(mBody.getAngle()));
		}
	}

	@Override
	public void reset() {
	}
}
