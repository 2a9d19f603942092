/*
 * Stand-in for AndEngine's Box2D physics extension (PhysicsFactory). Written for this project
 * from the way the game calls it; it is not AndEngine's code.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.shape.RectangularShape;

/**
 * Makes fixture definitions and bodies for shapes. A body starts at the shape's centre in scene
 * coordinates and at the shape's rotation, converted to metres and radians.
 */
public final class PhysicsFactory {
	private static final float RATIO = PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT;

	private PhysicsFactory() {
	}

	/** The elasticity becomes the fixture's restitution. */
	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity,
			final float pFriction) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		return fixtureDef;
	}

	/** A box the size of the scaled shape. */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld,
			final RectangularShape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pShape.getWidthScaled() * 0.5f / RATIO, pShape.getHeightScaled() * 0.5f / RATIO);
		attachFixture(body, box, pFixtureDef);
		return body;
	}

	/** A circle whose diameter is the scaled width of the shape. */
	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld,
			final RectangularShape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		final CircleShape circle = new CircleShape();
		circle.setRadius(pShape.getWidthScaled() * 0.5f / RATIO);
		attachFixture(body, circle, pFixtureDef);
		return body;
	}

	/** A polygon from vertices given in metres, relative to the shape's centre. */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld,
			final RectangularShape pShape, final Vector2[] pVertices, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		final PolygonShape polygon = new PolygonShape();
		polygon.set(pVertices);
		attachFixture(body, polygon, pFixtureDef);
		return body;
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld,
			final RectangularShape pShape, final BodyType pBodyType) {
		final float[] center = pShape.getSceneCenterCoordinates();
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(center[0] / RATIO, center[1] / RATIO);
		bodyDef.angle = (float) Math.toRadians(pShape.getRotation());
		return pPhysicsWorld.createBody(bodyDef);
	}

	private static void attachFixture(final Body pBody, final Shape pShape,
			final FixtureDef pFixtureDef) {
		// The fixture definitions are shared constants of the game, so the shape is only lent to
		// the definition while the fixture is made; Box2D copies it, and it is freed right after.
		final Shape previousShape = pFixtureDef.shape;
		pFixtureDef.shape = pShape;
		try {
			pBody.createFixture(pFixtureDef);
		} finally {
			pFixtureDef.shape = previousShape;
			pShape.dispose();
		}
	}
}
