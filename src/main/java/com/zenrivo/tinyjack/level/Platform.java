/*
 * Builds level platforms as tall black rectangles backed by Box2D box bodies in the shared
 * SceneGame physics world, and can weld one trap sprite to each. The public add methods choose a y
 * from the bar's height and a width from its size, create the body through one of three builders
 * (static, vertically rising or horizontally moving), then dispatch on the bar's usage type to an
 * attach method. Every builder stores a BodyData on the body, and the attach methods cast the
 * platform's user data back to BodyData and record the trap kind, so the body must be built before
 * any trap is attached. Rising and moving platforms run a per-frame handler that stops the body at
 * each end of its range and a one-shot 0.8 s timer that sends it back the other way.
 */
package com.zenrivo.tinyjack.level;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.zenrivo.tinyjack.game.ActivityBase;
import com.zenrivo.tinyjack.game.BodyData;
import com.zenrivo.tinyjack.game.SceneGame;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Platform {
	/**
	 * Pixel height of every platform rectangle; traps on top platforms are placed from pY +
	 * BAR_LENGTH, the rectangle's lower edge.
	 */
	public static final float BAR_LENGTH = 550;
	/**
	 * Pixel width of one bar size unit, so a bar of size 3 gives a 180 px wide platform.
	 */
	public static final float GRID = 60;
	public static final float PLATFORM_HEIGHT_NEAR = 103;
	public static final float PLATFORM_HEIGHT_FAR = 158;

	/**
	 * Floor platform: the rectangle's top edge is the walking surface and the body extends 550 px
	 * down from it.
	 */
	public static void addPlatformBottom(Bar pBar, float pX) {
		float pY;
		// Low bars sit 55 px further down (783 against 728) because y grows downward.
		if (pBar.getHeightB() == Bar.HEIGHT_LOW)
			pY = 783;
		else
			pY = 728;

		float pWidth = pBar.getSize()*GRID;
		Body platformBody = addPlatform(pX, pY, pWidth);
		// At most one branch runs; any other usage type leaves a plain platform with only its
		// BodyData.
		if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX, pY, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX, pY, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX, pY, false);
		}else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX, pY, false);
		}else if(pBar.getUsageTypeB()==Bar.USAGE_FINISHED) {
			// Only the static builders handle the finish case; the rising and moving variants have
			// no such branch.
			attachFinish(platformBody);
		}
	}

	/**
	 * Ceiling platform: the rectangle starts above the screen top, so its lower edge sits at -83 +
	 * 550 = 467 for low bars or -28 + 550 = 522 otherwise.
	 */
	public static void addPlatformTop(Bar pBar, float pX) {
		float pY;
		if (pBar.getHeightB() == Bar.HEIGHT_LOW)
			pY = -83;
		else
			pY = -28;

		float pWidth = pBar.getSize()*GRID;
		Body platformBody = addPlatform(pX, pY, pWidth);
		if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX, pY, true);
		}else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX, pY, true);
		} else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX, pY, true);
		}else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX, pY, true);
		}else if(pBar.getUsageTypeT()==Bar.USAGE_FINISHED) {
			attachFinish(platformBody);
		}
	}

	/**
	 * Shared static builder; returns the body so callers can weld traps to it and reach its
	 * BodyData.
	 */
	private static Body addPlatform(float pX, float pY, float pWidth) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame	game = SceneGame.getInstance();

		final Rectangle platform = new Rectangle(pX, pY, pWidth, BAR_LENGTH, activity.getVertexBufferObjectManager());
		platform.setColor(0, 0, 0);
		// A static platform never moves, so the rectangle's own per-frame entity update is
		// switched off; the moving builders cannot do this because they rely on their registered
		// update handler.
		platform.setIgnoreUpdate(true);
		// Box body sized from the rectangle's bounds, with the wall fixture from SceneGame.
		final Body platformBody = PhysicsFactory.createBoxBody(game.getPhysicsWorld(), platform, BodyDef.BodyType.StaticBody, SceneGame.FIXTURE_WALL);
		game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(platform, platformBody, true, true));
		// Every platform starts tagged as a plain platform; the attach methods later add a trap
		// type to this same object.
		platformBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_PLATFORM));
		game.attachChild(platform);
		return platformBody;
	}

	private static void attachFinish(final Body platformBody) {
		// Replaces the platform's BodyData outright rather than changing it.
		platformBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_FINISH));
	}

	private static void attachTrapSpike(Bar pBar, final Body pPlatformBody, float pX, float pY, boolean pIsTop) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame	game = SceneGame.getInstance();
		
		// The sprite is centred on the platform width and overlaps the platform edge by 1 px; on a
		// top platform it hangs below the lower edge, on a bottom one it sits on the top surface.
		Sprite trap = new Sprite(pX + pBar.getSize() * GRID / 2 - game.getTextureTrapSting().getWidth() / 2, pIsTop ? pY + BAR_LENGTH - 1: pY - game.getTextureTrapSting().getHeight() + 1, game.getTextureTrapSting(), activity.getVertexBufferObjectManager());
		// Top traps are rotated half a turn so the sprite points downward away from the ceiling
		// platform.
		trap.setRotation(pIsTop ? 180 : 0);
		// The trap is a dynamic sensor body: Box2D joints need at least one dynamic body, and the
		// weld then carries it along with a kinematic platform.
		final Body trapBody = PhysicsFactory.createBoxBody(game.getPhysicsWorld(), trap, BodyDef.BodyType.DynamicBody, SceneGame.FIXTURE_SENSOR);
		game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(trap, trapBody, true, true));
		WeldJointDef joint = new WeldJointDef();
		// Anchored at the platform's centre, so the trap keeps its offset from the platform while
		// the platform moves.
		joint.initialize(pPlatformBody, trapBody, pPlatformBody.getWorldCenter());
		game.getPhysicsWorld().createJoint(joint);
		// Only the spike body gets BodyData of its own; the fluid, remove and spring bodies carry
		// no user data and their kind is recorded only on the platform.
		trapBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_KILLER_SLOW));
		// Relies on the platform builders having already set a BodyData; a platform without one
		// would fail this cast.
		BodyData pBodyData = (BodyData) pPlatformBody.getUserData();
		pBodyData.setTrapType(BodyData.TRAP_TYPE_SPIKE);
		game.attachChild(trap);
	}

	private static void attachTrapFluid(Bar pBar, final Body pPlatformBody, float pX, float pY, boolean pIsTop) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame	game = SceneGame.getInstance();
		
		// Unlike the other traps this one is centred on the first 60 px grid cell (pX + 30) rather
		// than on the whole platform, and it overlaps the edge by 5 px.
		AnimatedSprite trap = new AnimatedSprite(pX + 30 - game.getTextureTrapFluid().getWidth() / 2, pIsTop ? pY + BAR_LENGTH - 5: pY - game.getTextureTrapFluid().getHeight() + 5, game.getTextureTrapFluid(), activity.getVertexBufferObjectManager());
		// Twelve 120 ms frames give a 1.44 s cycle.
		long[] pFrameDuration = {120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120};
		// Frames run 0 up to 6 and back down to 1, so the animation plays forward and backward
		// without repeating frame 0 or 6 back to back.
		int[] pFrameIndex = {0, 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1};
		// -1 loops the animation endlessly
		trap.animate(pFrameDuration, pFrameIndex, -1);
		trap.setRotation(pIsTop ? 180 : 0);
		final Body trapBody = PhysicsFactory.createBoxBody(game.getPhysicsWorld(), trap, BodyDef.BodyType.DynamicBody, SceneGame.FIXTURE_SENSOR);
		game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(trap, trapBody, true, true));
		WeldJointDef joint = new WeldJointDef();
		joint.initialize(pPlatformBody, trapBody, pPlatformBody.getWorldCenter());
		game.getPhysicsWorld().createJoint(joint);
		BodyData pBodyData = (BodyData) pPlatformBody.getUserData();
		pBodyData.setTrapType(BodyData.TRAP_TYPE_FLUID);
		game.attachChild(trap);
	}
	
	private static void attachTrapRemove(Bar pBar, final Body pPlatformBody, float pX, float pY, boolean pIsTop) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame	game = SceneGame.getInstance();

		// Sunk a full GRID (60 px) into the platform, so only the part of the sprite beyond that
		// depth shows past the edge.
		AnimatedSprite trap = new AnimatedSprite(pX + pBar.getSize() * GRID / 2 - game.getTextureTrapRemove().getWidth() / 2, pIsTop ? pY + BAR_LENGTH - GRID: pY - game.getTextureTrapRemove().getHeight() + GRID, game.getTextureTrapRemove(), activity.getVertexBufferObjectManager());
		trap.setRotation(pIsTop ? 180 : 0);
		final Body trapBody = PhysicsFactory.createBoxBody(game.getPhysicsWorld(), trap, BodyDef.BodyType.DynamicBody, SceneGame.FIXTURE_SENSOR);
		game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(trap, trapBody, true, true));
		WeldJointDef joint = new WeldJointDef();
		joint.initialize(pPlatformBody, trapBody, pPlatformBody.getWorldCenter());
		game.getPhysicsWorld().createJoint(joint);
		BodyData pBodyData = (BodyData) pPlatformBody.getUserData();
		pBodyData.setTrapType(BodyData.TRAP_TYPE_REMOVE);
		// The platform's BodyData keeps a reference to this sprite, unlike the other trap kinds.
		pBodyData.setAnimatedSprite(trap);
		game.attachChild(trap);
	}
	
	private static void attachTrapSpring(Bar pBar, final Body pPlatformBody, float pX, float pY, boolean pIsTop) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame	game = SceneGame.getInstance();
		
		// Placed like the remove trap: centred on the platform and sunk 60 px into it.
		Sprite trap = new Sprite(pX + pBar.getSize() * GRID / 2 - game.getTextureTrapSpring().getWidth() / 2, pIsTop ? pY + BAR_LENGTH - GRID: pY - game.getTextureTrapSpring().getHeight() + GRID, game.getTextureTrapSpring(), activity.getVertexBufferObjectManager());
		trap.setRotation(pIsTop ? 180 : 0);
		final Body trapBody = PhysicsFactory.createBoxBody(game.getPhysicsWorld(), trap, BodyDef.BodyType.DynamicBody, SceneGame.FIXTURE_SENSOR);
		game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(trap, trapBody, true, true));
		WeldJointDef joint = new WeldJointDef();
		joint.initialize(pPlatformBody, trapBody, pPlatformBody.getWorldCenter());
		game.getPhysicsWorld().createJoint(joint);
		BodyData pBodyData = (BodyData) pPlatformBody.getUserData();
		pBodyData.setTrapType(BodyData.TRAP_TYPE_SPRING);
		game.attachChild(trap);
	}
	
	/**
	 * pY1 is the start position and pY2 the other end, so a low bar starts low (783) and rises to
	 * 728, while a high bar starts at 728 and sinks to 783.
	 */
	public static void addPlatformRisingBottom(Bar pBar, float pX) {
		float pY1, pY2;		
		if (pBar.getHeightB() == Bar.HEIGHT_LOW) {
			pY1 = 783;
			pY2 = 728;
		} else {
			pY1 = 728;
			pY2 = 783;
		}	
		float pWidth = pBar.getSize()*GRID;
		// Traps are placed from the start height pY1 and then follow the platform through the weld
		// joint.
		Body platformBody = addPlatformRising(pX, pY1, pY2, pWidth);
		if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX, pY1, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX, pY1, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX, pY1, false);
		}else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX, pY1, false);
		}
	}

	/**
	 * Ceiling version of the rising platform, travelling between -83 and -28.
	 */
	public static void addPlatformRisingTop(Bar pBar, float pX) {
		float pY1, pY2;
		if (pBar.getHeightB() == Bar.HEIGHT_LOW) {
			pY1 = -83;
			pY2 = -28;
		} else {
			pY1 = -28;
			pY2 = -83;
		}	
		float pWidth = pBar.getSize()*GRID;
		Body platformBody = addPlatformRising(pX, pY1, pY2, pWidth);
		if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX, pY1, true);
		} else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX, pY1, true);
		} else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX, pY1, true);
		}else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX, pY1, true);
		}
	}
	
	/**
	 * Kinematic platform that shuttles vertically between pY1 and pY2, pausing 0.8 s at each end.
	 */
	private static Body addPlatformRising(final float pX, final float pY1, final float pY2, float pWidth) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame game = SceneGame.getInstance();
		final Rectangle platform = new Rectangle(pX, pY1, pWidth, BAR_LENGTH, activity.getVertexBufferObjectManager());
		platform.setColor(0, 0, 0);
		// Kinematic bodies move only by the velocity set on them and ignore gravity and
		// collisions.
		final Body platformBody = PhysicsFactory.createBoxBody(game.getPhysicsWorld(), platform, BodyDef.BodyType.KinematicBody, SceneGame.FIXTURE_WALL);
		game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(platform, platformBody, true, true));
		platformBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_PLATFORM));
		((BodyData)platformBody.getUserData()).setPlatformType(BodyData.PLATFORM_TYPE_RISING);
		// Not auto-resetting: it fires once per reset, and the update handler resets it each time
		// the platform reaches an end.
		final TimerHandler pauseTimer = new TimerHandler(0.8f, false, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
            	// The 1 px tolerances match the 1 px snap below, so a platform stopped at an end
            	// is found there and sent the other way at 1.2 m/s (38.4 px/s); negative y
            	// velocity moves it up the screen.
            	if(platform.getY() >= Math.max(pY1, pY2) - 1) {
            		platformBody.setLinearVelocity(0f, -1.2f);
            	}
            	if(platform.getY() <= Math.min(pY1, pY2) + 1) { 
            		platformBody.setLinearVelocity(0f, 1.2f);
            	}
            }
        });
		// Runs every frame and stops the platform as soon as its top edge reaches or passes either
		// end of the range.
		platform.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// body positions are in meters at 32 pixels per meter, measured from the body center
				if(platform.getY() <= Math.min(pY1, pY2)) {
            		platformBody.setLinearVelocity(0f, 0f);
            		// Snaps the body so the rectangle's top sits 1 px inside the range, e.g. min
            		// 728 gives centre (728 + 275 + 1) / 32 = 31.375 m; staying inside keeps this
            		// check from firing again next frame and restarting the timer.
            		platformBody.setTransform(platformBody.getPosition().x, (Math.min(pY1, pY2) + BAR_LENGTH / 2 + 1) / PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
            		// Restarts the 0.8 s pause before the timer callback reverses the direction.
            		pauseTimer.reset();
				}
				if(platform.getY() >= Math.max(pY1, pY2)) {
            		platformBody.setLinearVelocity(0f, 0f);
            		// Mirror case: 783 as the far end puts the centre at (783 + 275 - 1) / 32 =
            		// 32.84375 m, so the rectangle rests at 782.
            		platformBody.setTransform(platformBody.getPosition().x, (Math.max(pY1, pY2) + BAR_LENGTH / 2 - 1) / PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
            		pauseTimer.reset();
            	}
			}
		});
		game.attachChild(platform);
		// start timer
		game.registerUpdateHandler(pauseTimer);
		// The platform starts at rest; on the first frame at pY1 the update handler snaps it and
		// arms the pause timer, which then starts the motion.
		return platformBody;
	}
	/**
	 * Floor platform that shuttles horizontally, starting at pX1; traps are placed relative to
	 * that start x.
	 */
	public static void addPlatformMovingBottom(Bar pBar, float pX1, float pX2) {
		float pY;
		if(pBar.getHeightB() == Bar.HEIGHT_LOW) {
			pY = 783;
		} else {
			pY = 728;
		}
		float pWidth = pBar.getSize()*GRID;
		// pX2 is only the other end of the travel range.
		Body platformBody = addPlatformMoving(pX1, pX2, pY, pWidth);
		if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX1, pY, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX1, pY, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX1, pY, false);
		}else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX1, pY, false);
		}
	}
	/**
	 * Ceiling version of the moving platform, using the same start and trap placement.
	 */
	public static void addPlatformMovingTop(Bar pBar, float pX1, float pX2) {
		float pY;
		if(pBar.getHeightB() == Bar.HEIGHT_LOW) {
			pY = -83;
		} else {
			pY = -28;
		}
		float pWidth = pBar.getSize()*GRID;
		Body platformBody = addPlatformMoving(pX1, pX2, pY, pWidth);
		if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX1, pY, true);
		} else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX1, pY, true);
		} else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX1, pY, true);
		}else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX1, pY, true);
		}
	}

	/**
	 * Same as addPlatformMovingBottom but starts at pX2, so it moves opposite to a normal platform
	 * built with the same pair.
	 */
	public static void addPlatformMovingBottomInverse(Bar pBar, float pX1, float pX2) {
		float pY;
		if(pBar.getHeightB() == Bar.HEIGHT_LOW) {
			pY = 783;
		} else {
			pY = 728;
		}
		float pWidth = pBar.getSize()*GRID;
		// Arguments are swapped so the builder's start point becomes pX2, and the traps below are
		// placed from pX2 to match.
		Body platformBody = addPlatformMoving(pX2, pX1, pY, pWidth);
		if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX2, pY, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX2, pY, false);
		} else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX2, pY, false);
		}else if(pBar.getUsageTypeB()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX2, pY, false);
		}
	}
	
	/**
	 * Ceiling version of the inverse moving platform.
	 */
	public static void addPlatformMovingTopInverse(Bar pBar, float pX1, float pX2) {
		float pY;
		if(pBar.getHeightB() == Bar.HEIGHT_LOW) {
			pY = -83;
		} else {
			pY = -28;
		}
		float pWidth = pBar.getSize()*GRID;
		Body platformBody = addPlatformMoving(pX2, pX1, pY, pWidth);
		if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPIKE) {
			attachTrapSpike(pBar, platformBody, pX2, pY, true);
		} else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_REMOVE) {
			attachTrapRemove(pBar, platformBody, pX2, pY, true);
		} else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_FLUID) {
			attachTrapFluid(pBar, platformBody, pX2, pY, true);
		}else if(pBar.getUsageTypeT()==Bar.USAGE_TRAP_SPRING) {
			attachTrapSpring(pBar, platformBody, pX2, pY, true);
		}
	}

	/**
	 * Kinematic platform that shuttles horizontally between pX1 and pX2 with a 5 px margin at each
	 * end, pausing 0.8 s at each turn.
	 */
	private static Body addPlatformMoving(final float pX1, final float pX2, final float pY, final float pWidth) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame game = SceneGame.getInstance();
		final Rectangle platform = new Rectangle(pX1, pY, pWidth, BAR_LENGTH, activity.getVertexBufferObjectManager());
		platform.setColor(0, 0, 0);
		final Body platformBody = PhysicsFactory.createBoxBody(game.getPhysicsWorld(), platform, BodyDef.BodyType.KinematicBody, SceneGame.FIXTURE_WALL);
		game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(platform, platformBody, true, true));
		platformBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_PLATFORM));
		((BodyData)platformBody.getUserData()).setPlatformType(BodyData.PLATFORM_TYPE_MOVING);

		final TimerHandler pauseTimer = new TimerHandler(0.8f, false, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
            	// Same turnaround logic as the rising platform but with a 5 px margin, e.g. for
            	// pX1 = 100 and pX2 = 400 the platform turns at left edges 105 and 395.
            	if(platform.getX() >= Math.max(pX1, pX2) - 5) {
            		platformBody.setLinearVelocity(-1.2f, 0);
            	}
            	if(platform.getX() <= Math.min(pX1, pX2) + 5) { 
            		// Positive x velocity moves right at 38.4 px/s.
            		platformBody.setLinearVelocity(1.2f, 0);
            	}
            }
        });
		platform.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// body positions are in meters at 32 pixels per meter, measured from the body center
				if(platform.getX() < Math.min(pX1, pX2) + 5) {
            		// Crossing the 5 px margin stops the body and snaps its left edge back to min
            		// + 5; the width is halved because the body position is its centre.
            		platformBody.setLinearVelocity(0, 0);
            		platformBody.setTransform((Math.min(pX1, pX2) + pWidth / 2 + 5) / PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT,
            									platformBody.getPosition().y, 0);
            		pauseTimer.reset();
            	}
				// Strict comparisons here and the non-strict ones in the timer mean a platform
				// snapped to a margin does not fire this check again but is still recognised by
				// the timer.
				if(platform.getX() > Math.max(pX1, pX2) - 5) {
            		platformBody.setLinearVelocity(0, 0);
            		platformBody.setTransform((Math.max(pX1, pX2) + pWidth / 2 - 5) / PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT,
            									platformBody.getPosition().y, 0);
            		pauseTimer.reset();
            	}			}
		});
		// The timer is registered on the scene, not the rectangle, and is only restarted by the
		// resets in the update handler.
		game.registerUpdateHandler(pauseTimer);
		game.attachChild(platform);
		return platformBody;
	}
}
