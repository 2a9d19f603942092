package com.zenrivo.tinyjack.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.zenrivo.tinyjack.level.LevelLoader;
import com.zenrivo.tinyjack.level.Levels;
import com.zenrivo.tinyjack.level.Platform;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartInOut;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class SceneGame extends SceneGeneric {

	/*
	 * CONSTANTS
	 */
	public static final float MAP_WIDTH = 96 * Platform.GRID;
	public static final float MAP_HEIGHT = 1250f;

	public static final float TRANSITION_DURATION = 0.38f;
	private static final float PHYSICS_GRAVITY = 11f;
	private static final float MOTION_MAX_SPEED_SIDEWAYS = 7.5f;
	private static final float MOTION_JUMP_SPEED = 7.5f;
	private static final float MOTION_DECELERATION_FACTOR = 5f;
	private static final float MOTION_DIRECTION_CHANGE_FACTOR = 20f;
	private static final float PLAYER_WIDTH = 42f;
	private static final float PLAYER_HEIGHT = 56f;
	public static final FixtureDef FIXTURE_PLAYER
		= PhysicsFactory.createFixtureDef(1f, 0f, 0f);
	public static final FixtureDef FIXTURE_WALL
		= PhysicsFactory.createFixtureDef(0f, 0f, 0f);
	public static final FixtureDef FIXTURE_SENSOR
		= PhysicsFactory.createFixtureDef(0.1f, 0.1f, 0.1f);
	private static final int TRIES_BEFORE_NEW_SCAN = 31;
	private static final float CAMERA_ROTATION_SPEED = 35f;
	private static final float CAMERA_MAX_ANGLE_FACTOR = 30f;
	private static final int CENTER_DISTANCE_START_ROLLING_FACE = 25;
	private static final int CENTER_DISTANCE_START_ROLLING_ANGLE = 65;

	/*
	 * ENGINE STUFF
	 */
	private static SceneGame instance = null;
	private static ActivityBase activity = null;
	private PhysicsWorld mPhysicsWorld;
	private GameLoopUpdateHandler mGameLoopUpdateHandler;
	private LevelLoader mLevelLoader;

	/*
	 * PLAYER CONTROL / PLAYER STATE
	 */
	private Player mPlayer;
	private Rectangle mEyelid;
	private Rectangle mCameraChaser;
	private Body mPlayerBody;
	private List<Body> mStandingOnBodies;
	private boolean mPlayerFalling;
	private int mAction;
	private int mFeetOnGround; // number of solid bodies under the foot sensor
	private boolean mAllowKilling;
	private boolean mPlayerFaceIsRolling;
	private boolean mPlayerAngleIsRolling;
	private float mControllerPressedRight;
	private float mControllerPressedLeft;
	private float mPlayerRollingDirection;

	/*
	 * GRAVITY / ROTATION / ZOOM STUFF
	 */
	private float mGravityDirection;
	private boolean mZoomedOut;
	private float mCameraAngle;
	private float mPlayerAngle;

	/*
	 * BUBBLESPLASH AND EXPLORER
	 */
	private Sprite mBubblesplash;
	private boolean mShowBubblesplash;
	private Sprite mExplorer;
	private BitmapTextureAtlas mExplorerAtlas;

	/*
	 * HUD STUFF LIKE COLLECTABLES, STARS, TIMER etc.
	 */
	private Entity mStatistics;
	private Text mScoresTime;
	private Text mScoresTries;
	private Text mScoresLevel;
	private int mCollectedDiamonds;
	private int mTries, mTriesTotal;
	private AnimatedSprite mStars;
	private int mMinutes;
	private int mSeconds;

	/*
	 * CHECKPOINT / HOME
	 */
	private boolean mCheckpointReached;
	private float mCheckpointGravity;
	private int mCheckpointMinutes;
	private int mCheckpointSeconds;

	/*
	 * STATE
	 */
	private boolean mTimeIsRunning;
	private boolean mHintDisplayed;

	// Level coordinates and its barcode
	protected int mLevel;
	protected int mStage;
	private String mBarcode;

	public static SceneGame getInstance() {
		if (instance == null) {
			instance = new SceneGame();
		}
		return instance;
	}

	public static void clear() {
		instance = null;
	}

	private SceneGame() {
		// Force Singleton Pattern
		activity = ActivityBase.getInstance();
	}

	public void loadLevel(int pStage, int pLevel) {
		// Clear all the objects left from the previous try if any
		unloadLevel();

		// Set the coordinates of the level to build
		mStage = pStage;
		mLevel = pLevel;

		// Tries is back to 0 call it new level
		mTries = 0;
		mHintDisplayed = false;
		// Total tries are saved per world and level, so they survive leaving and reloading the
		// level.
		mTriesTotal = activity.getPrefs().getInt("tries_total_"+mStage+"_"+mLevel, 0);

		// Rebuild the level
		mBarcode = activity.getPrefs().getString("level_code_"+
				mStage+"_"+mLevel, "0123456789123");
		mLevelLoader
			= new LevelLoader(mStage, mLevel, mBarcode);

		// Setup the Physics World
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, PHYSICS_GRAVITY), false);

		// Sensor fixtures only detect contacts
		FIXTURE_SENSOR.isSensor = true;

		// Setup objects and rules for the level
		setBackground(new Background(1, 1, 1));
		// The contact listener and borders need the new physics world, so they must come after it
		// is created.
		setupContactListeners();
		setupBorders();
		setupPlayer();

		// Setup the camera
		activity.getCamera().setBounds(
			- activity.width / 2f,
			0,
			MAP_WIDTH + activity.width / 2f,
			MAP_HEIGHT
		);
		activity.getCamera().setBoundsEnabled(true);
		activity.getCamera().setCenterDirect(
			mCameraChaser.getX(),
			mCameraChaser.getY()
		);
		activity.getCamera().setZoomFactorDirect(0.75f);
		activity.getCamera().setChaseEntity(mCameraChaser);

		// Build the level properties like platforms stars, time, etc.
		mLevelLoader.buildLevel();

		// Setup the statistics HUD, the explorer and the bubblesplash
		setupHud();
		setupExplorer();
		setupBubblesplash();

		// Attach all the Objects to the scene
		attachPlayerToScene();

		// Check the tries and reset progress if wanted by user
		checkTryCounter();

		// Create the game loop handler; it is registered in resumeScene()
		mGameLoopUpdateHandler = new GameLoopUpdateHandler();

		// Reset the zoom
		activity.getCamera().setZoomFactor(1f);
	}

	@Override
	public void resumeScene() {
		// Register the game loop and the physics
		registerUpdateHandler(mGameLoopUpdateHandler);
		registerUpdateHandler(mPhysicsWorld);

		if(!mHintDisplayed) {
			setupLevelhint();
		}
	}

	@Override
	public void pauseScene() {
		// If the scene is paused remove the mainloop and the physics
		unregisterUpdateHandler(mGameLoopUpdateHandler);
		unregisterUpdateHandler(mPhysicsWorld);
	}

	public IEntity getStatistics() {
		return mStatistics;
	}

	public void setJoystickAction(int pAction) {
		// Store the action - the player is moving or standing?
		if(pAction == Joystick.ACTION_JUMP) {
			// The player is jumping! Set the action by the player
			if(mPlayer != null) {
				playerJump();
			}
		}
		else {
			// If the joystick action is not jump then continue moving
			mAction = pAction;

			if(mPlayer != null) {
				if(pAction == Joystick.ACTION_LEFT) {
					// The sprite's facing action is flipped with the gravity, so "left" on the
					// control looks right when upside down.
					mPlayer.setAction((int) (Player.RUN_LEFT * mGravityDirection));
				} else if(pAction == Joystick.ACTION_RIGHT) {
					mPlayer.setAction((int) (Player.RUN_RIGHT * mGravityDirection));
				} else {
					// Stop the player
					mPlayer.setAction(Player.STANDING);
				}
			}
		}
	}

	private void unloadLevel() {
		// Stop any playing sounds that may have started
		activity.getAudio().stopSound(Audio.SOUND_BORING);

		// Remove all callbacks
		clearUpdateHandlers();
		clearTouchAreas();
		detachChildren();

		// Handle Hud edge cases if the level has finished
		if(Hud.getInstance().hasChildScene()) {
			Hud.getInstance().clearChildScene();
		}

		Hud.getInstance().getLayerExplorer().detachChildren();

		// Remove the physics engine
		mLevelLoader = null;
		mPhysicsWorld = null;
		mGameLoopUpdateHandler = null;

		// Reset the player state
		mPlayer = null;
		mEyelid = null; // attached world object
		// A new list is used, so stale bodies from the last level never count as ground.
		mStandingOnBodies = new ArrayList<Body>();
		mPlayerFalling = false;
		mAction = Joystick.ACTION_NONE;
		mFeetOnGround = 0;
		mAllowKilling = true;
		mPlayerFaceIsRolling = false;
		mPlayerAngleIsRolling = false;

		// Reset the level checkpoint
		mCheckpointReached = false;
		mCheckpointGravity = 1f;

		// Reset some variables
		mZoomedOut = true;
		mCameraAngle = 0;

		mBubblesplash = null;
		mShowBubblesplash = false;
		// The explorer atlas from the last level is unloaded before a new one can be made.
		if(mExplorerAtlas != null)
			activity.getTextureManager().unloadTexture(mExplorerAtlas);
		mExplorer = null;

		// Clear hud statistics for that level
		mSeconds = 0;
		mMinutes = 0;
		mCheckpointSeconds = 0;
		mCheckpointMinutes = 0;
		mCollectedDiamonds = 0;
		mTries = 0;
		mTriesTotal = 0;
		mTimeIsRunning = true;
		mHintDisplayed = false;
	}

	@Override
	public void detach() {
		// Remove all the Objects like physics engine and controls
		unloadLevel();

		// Reset the camera
		activity.getCamera().setChaseEntity(null);
		activity.getCamera().setCenterDirect(
			activity.width / 2f,
			activity.height / 2f
		);
		activity.getCamera().setZoomFactorDirect(1f);
		activity.getCamera().setBounds(0, 0, activity.width, activity.height);
		activity.getCamera().setBoundsEnabled(true);

		// Hide the controls and the stars
		Hud.getInstance().hideJoystick();
		Hud.getInstance().hideStatistics();
	}

	public PhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}

	public Player getPlayer() {
		return mPlayer;
	}

	public Body getPlayerBody() {
		return mPlayerBody;
	}

	public boolean isTimeRunning() {
		return mTimeIsRunning;
	}

	public void runMainloop(float pSecondsElapsed) {
		if(mShowBubblesplash) {
			mBubblesplash.setPosition(
				mPlayer.getCenterX() - mBubblesplash.getWidthScaled() / 2,
				mBubblesplash.getY()
					+ mGravityDirection * (40 * pSecondsElapsed)
			);
		}

		// The checkpoint triggers once per level when the player passes x = 2820; the gravity at
		// that moment decides which ground the player respawns on.
		if(!mCheckpointReached && (mPlayer.getX() > 2820)) {
			mCheckpointReached = true;
			mCheckpointGravity = mGravityDirection;

			if(mCheckpointGravity > 0) {
				// Set checkpoint at flat ground
				AnimatedSprite checkpiontShaddow = new AnimatedSprite(
					2790 - mPlayer.getWidthScaled() / 2,
					(783 - mPlayer.getHeightScaled()),
					mPlayer.getWidthScaled(),
					mPlayer.getHeightScaled(),
					activity.mTextureRegionPlayer,
					activity.getVertexBufferObjectManager()
				);
				checkpiontShaddow.stopAnimation(0);
				checkpiontShaddow.setAlpha(0.3f);
				attachChild(checkpiontShaddow);
			}
			else {
				// Set checkpoint upside down at the other ground
				AnimatedSprite checkpiontShaddow = new AnimatedSprite(
					2790 - mPlayer.getWidthScaled() / 2,
					467,
					mPlayer.getWidthScaled(),
					mPlayer.getHeightScaled(),
					activity.mTextureRegionPlayer,
					activity.getVertexBufferObjectManager()
				);
				checkpiontShaddow.setRotation(180);
				checkpiontShaddow.stopAnimation(0);
				checkpiontShaddow.setAlpha(0.3f);
				attachChild(checkpiontShaddow);
			}

			mCheckpointMinutes = mMinutes;
			mCheckpointSeconds = mSeconds;
			drawCheckpoint();
		}

		// After a respawn the camera stays zoomed out until it is within 600 units of the player
		// horizontally.
		if(mZoomedOut && Math.abs(
			activity.getCamera().getCenterX() - mPlayer.getCenterX()
		) <= 600) {
			activity.getCamera().setZoomFactor(1f);
			mZoomedOut = false;
		}

		if(!mPlayerFalling
			&& mPlayerBody.getType()
				.equals(BodyDef.BodyType.DynamicBody)) {
			// Leaving the band between y 462 and 788 plays the fall sound once; mPlayerFalling
			// stays set until a death resets it.
			if(mPlayer.getY() < 462) {
				activity.getAudio().playSound(Audio.SOUND_NEGATIVE);
				mPlayerFalling = true;
			} else if (mPlayer.getY() + mPlayer.getHeightScaled() > 788) {
				activity.getAudio().playSound(Audio.SOUND_NEGATIVE);
				mPlayerFalling = true;
			}
		}

		if(mAction == Joystick.ACTION_NONE) {
			// No action was done by the player.
			// Slow down the player but not too fast
			float pPlatformVelocity = 0;
			if(mStandingOnBodies.size() > 0) {
				for(Body pBodyUnderFeet : mStandingOnBodies) {
					pPlatformVelocity += pBodyUnderFeet.getLinearVelocity().x;
				}
				// The target speed is the mean x velocity of all bodies under the foot sensor, so
				// the player comes to rest relative to a moving platform rather than to the world.
				pPlatformVelocity = pPlatformVelocity / mStandingOnBodies.size();
			}

			// Closes the gap to the platform speed by factor 5 per second; e.g. gap 4 at 0.02 s
			// removes 0.4 this frame. With a frame longer than 0.2 s the factor exceeds 1 and
			// overshoots.
			mPlayerBody.setLinearVelocity(
				mPlayerBody.getLinearVelocity().x
					- (mPlayerBody.getLinearVelocity().x
						- pPlatformVelocity)
						* MOTION_DECELERATION_FACTOR
						* pSecondsElapsed,
				mPlayerBody.getLinearVelocity().y
			);

			// Both press timers restart whenever the stick is released, which also resets the
			// camera tilt input and the rolling direction choice.
			mControllerPressedLeft = 0;
			mControllerPressedRight = 0;
		} else {
			// The ease input is the fraction of speed still missing; at rest it is 1 and at 7.5 it
			// is 0, so acceleration in the current direction fades out as top speed is approached.
			float percentage = EaseQuartOut.getInstance().getPercentage(
				(MOTION_MAX_SPEED_SIDEWAYS-
						Math.abs(mPlayerBody.getLinearVelocity().x))
							/ MOTION_MAX_SPEED_SIDEWAYS,
				1
			);
			if(mAction == Joystick.ACTION_LEFT) {
				// The player wants to move left; lets check the velocity and push the
				// player a bit more into the wanted direction to speed up
				if (mPlayerBody.getLinearVelocity().x != -MOTION_MAX_SPEED_SIDEWAYS) {
					mPlayerBody.setLinearVelocity(
						Math.max(
							-MOTION_MAX_SPEED_SIDEWAYS,
							mPlayerBody.getLinearVelocity().x
								- (MOTION_DIRECTION_CHANGE_FACTOR * pSecondsElapsed)
									* (mPlayerBody.getLinearVelocity().x < 0 ? percentage : 1)
						),
						mPlayerBody.getLinearVelocity().y
					);
				}
				mControllerPressedRight = 0;
				mControllerPressedLeft += pSecondsElapsed;
			} else if (mAction == Joystick.ACTION_RIGHT) {
				// The player wants to move right; lets do the same
				if (mPlayerBody.getLinearVelocity().x != MOTION_MAX_SPEED_SIDEWAYS) {
					mPlayerBody.setLinearVelocity(
						Math.min(
							MOTION_MAX_SPEED_SIDEWAYS,
							mPlayerBody.getLinearVelocity().x
								+ (MOTION_DIRECTION_CHANGE_FACTOR * pSecondsElapsed)
									* ((mPlayerBody.getLinearVelocity().x > 0) ? percentage : 1)
						),
						mPlayerBody.getLinearVelocity().y
					);
				}
				mControllerPressedRight += pSecondsElapsed;
				mControllerPressedLeft = 0;
			}
		}

		// Choose the gravity depending on the half of the map the player is in
		if(mPlayer.getCenterY() - 625 < 0) {
			// Upper half: turn gravity upside down
			if(mGravityDirection != -1) {
				mGravityDirection = -1;
				// getGravity() is reused and mutated in place before being set back.
				mPhysicsWorld.setGravity(
					mPhysicsWorld.getGravity().set(
						0,
						mGravityDirection * PHYSICS_GRAVITY
					)
				);

				// Let the player know about the new gravity
				mPlayer.setGravityChanged(mGravityDirection);
			}
		} else { 
			// Lower half: normal gravity
			if(mGravityDirection != 1) {
				mGravityDirection = 1;
				mPhysicsWorld.setGravity(
					mPhysicsWorld.getGravity().set(
						0,
						mGravityDirection * PHYSICS_GRAVITY
					)
				);

				// Let the player know about the new gravity
				mPlayer.setGravityChanged(mGravityDirection);
			}
		}

		// Near the center line the player's face rolls and has no gravity
		if(!mPlayerFaceIsRolling){
			// Face rolling uses a band of 25, i.e. within 12.5 of the center line the player has
			// no gravity of its own.
			if(Math.abs(getCenterDistanceFactor(CENTER_DISTANCE_START_ROLLING_FACE)) < 1) {
				mPlayerFaceIsRolling = true;
				mPlayer.setHasGravity(false);
			}
		}
		else {
			if(Math.abs(getCenterDistanceFactor(CENTER_DISTANCE_START_ROLLING_FACE)) >= 1) {
				mPlayerFaceIsRolling = false;
				mPlayer.setHasGravity(true);
			}

		}

		// Start the rotation if the player is near the center line -
		// the direction depends on the controls and the gravity
		if(!mPlayerAngleIsRolling){
			// The rolling direction is fixed once on entering the 65 band: right press gives +1,
			// left press gives -1, and with no press it follows the current gravity direction.
			if(Math.abs(getCenterDistanceFactor(CENTER_DISTANCE_START_ROLLING_ANGLE)) < 1) {
				mPlayerAngleIsRolling = true;
				mPlayerRollingDirection = (mControllerPressedRight > 0 ? +1 : -1);
				mPlayerRollingDirection =
					(mControllerPressedLeft == 0 && mControllerPressedRight == 0 ? mGravityDirection : mPlayerRollingDirection);
			}
		}
		else {
			if(Math.abs(getCenterDistanceFactor(CENTER_DISTANCE_START_ROLLING_ANGLE)) >= 1) {
				mPlayerAngleIsRolling = false;
			}
		}

		// Rotate the player depending on the distance to the center line
		mPlayerAngle = (float) (
			mPlayerRollingDirection
				* Math.PI
					* ((
						EaseQuartInOut.getInstance().getPercentage(
							(CENTER_DISTANCE_START_ROLLING_ANGLE
									+ Math.max(
										Math.min(
											getCenterDistance(),
											CENTER_DISTANCE_START_ROLLING_ANGLE),
										-CENTER_DISTANCE_START_ROLLING_ANGLE
									)
								),
								2 * CENTER_DISTANCE_START_ROLLING_ANGLE
							) - 1
						)
					)
		);
		// The body keeps its position and only the angle is replaced; the player body has fixed
		// rotation, so this is the only way its angle changes.
		mPlayerBody.setTransform(mPlayerBody.getWorldCenter(), mPlayerAngle);

		// Rotate the jump arrow with the distance to the center line
		Hud.getInstance().getJoystick().mJumpArrow.setRotation(
			180 * (getCenterDistanceFactor(15) - 1) / 2
		);

		// Move the CameraChaser to the player
		float distanceX = (mPlayer.getCenterX() - mCameraChaser.getX());
		float percentageX = Math.min(
			Math.abs((distanceX / 400)),
			1
		);
		float newX = (
			mCameraChaser.getX()
			+ (distanceX * percentageX)
		);
		// Horizontal chaser step is capped at 30 units per frame (CAMERA_MAX_ANGLE_FACTOR is
		// reused as the cap).
		newX = (
			mCameraChaser.getX() +
				Math.max(
					-CAMERA_MAX_ANGLE_FACTOR,
					Math.min(
						(newX - mCameraChaser.getX()),
						CAMERA_MAX_ANGLE_FACTOR
					)
				)
		);

		float distanceY = (mPlayer.getCenterY() - mCameraChaser.getY());
		float percentageY = Math.min(
			Math.abs((distanceY / 400)),
			1
		);
		float newY = (
			mCameraChaser.getY()
			+ (distanceY * percentageY)
		);
		// Vertical chaser step is capped at 10 units per frame, so gravity flips pan the camera
		// slowly.
		newY = (
			mCameraChaser.getY() +
				Math.max(
					-(10),
					Math.min(
						(newY - mCameraChaser.getY()),
						(10)
					)
				)
		);

		// Set the CameraChaser to the newly calculated position
		mCameraChaser.setPosition(newX, newY);

		// Rotate the scene depending on the movement
		float pControllerPressed = Math.min(
				Math.max(
						(mControllerPressedRight - mControllerPressedLeft)
								* CAMERA_ROTATION_SPEED,
						-CAMERA_MAX_ANGLE_FACTOR),
						CAMERA_MAX_ANGLE_FACTOR
		);
		mCameraAngle += pControllerPressed * pSecondsElapsed;

		// Let the rotation decay over time
		mCameraAngle -= mCameraAngle * 5 * pSecondsElapsed;

		// Set the new settings for the camera
		setRotationCenter(mCameraChaser.getX(), mCameraChaser.getY());
		// The scene tilt is scaled by the center factor over 90, so it flips sign between the
		// halves and vanishes on the center line.
		setRotation(mCameraAngle * getCenterDistanceFactor(90));
		if(mExplorer != null)
			mExplorer.setRotation(
				(-2.5f * mCameraAngle) * getCenterDistanceFactor(90)
			);
	}

	/*
	 * HINT FOR THE LEVEL IF ANY
	 */
	private void setupLevelhint() {
		mHintDisplayed = true;
		if(mLevelLoader.hasHint()) {
			mTimeIsRunning = false;
			final Popup pPopup = new Popup(activity.getCamera());
			pPopup.addButton(
				new PopupButton(
					mLevelLoader.getHint(),
					"popups/levelhint_"+(mStage+1)+"_"+(mLevel+1)+".png"
				) {
					@Override
					public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY
					) {
						if(pSceneTouchEvent.isActionDown()) {
							activity.getAudio().playSound(Audio.SOUND_CLICK);
							activity.goBack();
							mTimeIsRunning = true;
						}
						return true;
					}
				}
			);
			registerUpdateHandler(
				new TimerHandler(
					0.4f,
					false,
					new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							activity.setPopup(pPopup.build(), true);
						}
					}
				)
			); // delay before opening the popup
		}
	}

	/*
	 * BUBBLE SPLASH SHOWN WHEN THE PLAYER DIVES
	 */
	private void setupBubblesplash() {
		mBubblesplash = new Sprite(
			0,
			-100,
			activity.mTextureRegionBubblesplash,
			activity.getVertexBufferObjectManager()
		);
		mBubblesplash.setAlpha(0);
		mBubblesplash.setIgnoreUpdate(true);
		attachChild(mBubblesplash);
	}

	/*
	 * ADD THE TWO MAIN OBJECT OF THIS GAME TO THE SCENE
	 */
	private void attachPlayerToScene() {
		attachChild(mEyelid);
		attachChild(mPlayer);
	}

	/*
	 * EXPLORER IMAGE SHOWN IN THE HUD EXPLORER LAYER IF THE LEVEL HAS ONE
	 */
	private void setupExplorer() {
		if(mLevelLoader.getExplorer()!= null) {
			mExplorerAtlas = new BitmapTextureAtlas(
				activity.getTextureManager(),
				1024,
				1024,
				BitmapTextureFormat.RGBA_8888,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA
			);

			TextureRegion pTextureRegionExplorer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mExplorerAtlas,
				activity,
				"explorer/"+mLevelLoader.getExplorer(),
				0,
				0
			);

			activity.getEngine().getTextureManager().loadTexture(mExplorerAtlas);

			mExplorer = new Sprite(
				0,
				0,
				pTextureRegionExplorer,
				activity.getVertexBufferObjectManager()
			);
			mExplorer.setRotationCenter(
				mExplorer.getWidth() / 2,
				mExplorer.getHeight() / 2
			);
			mExplorer.setScaleCenter(
				mExplorer.getWidth() / 2,
				mExplorer.getHeight() / 2
			);
			mExplorer.setScale(1.3f);
			Hud.getInstance().getLayerExplorer().attachChild(mExplorer);

			float scale_1 = 1.5f;
			float scale_2 = 1.3f;
			// Scale up and down in an endless loop
			SequenceEntityModifier entityModifierExplorer =
				new SequenceEntityModifier(
					new ScaleModifier(5.4f, scale_1, scale_2),
					new ScaleModifier(0.2f, scale_2, scale_2),
					new ScaleModifier(5.4f, scale_2, scale_1),
					new ScaleModifier(0.2f, scale_1, scale_1)
				);
			LoopEntityModifier entityModifierExplorer2 =
				new LoopEntityModifier(entityModifierExplorer, -1);
			mExplorer.registerEntityModifier(entityModifierExplorer2);
		}
	}

	/*
	 * HUD STATISTICS: STARS, LEVEL, TRIES AND TIME
	 */
	private void setupHud() {
		mStatistics = new Entity(0f, 0f);

		// Add the stars
		mStars = new AnimatedSprite(
			activity.width
				- activity.mTextureRegionStars.getWidth(),
			0,
			activity.mTextureRegionStars,
			activity.getVertexBufferObjectManager()
		);

		mStars.setCurrentTileIndex(mCollectedDiamonds);
		mStatistics.attachChild(mStars);

		// Add all the other texts like time and tries
		mScoresLevel = new Text(
			20,
			0,
			activity.mFont20,
			"World "+(mStage+1)+" Level "+(mLevel+1),
			17,
			new TextOptions(HorizontalAlign.LEFT),
			activity.getVertexBufferObjectManager()
		);
		mScoresLevel.setIgnoreUpdate(true);
		mStatistics.attachChild(mScoresLevel);

		mScoresTries = new Text(
			250,
			0,
			activity.mFont20,
			"Tries "+(mTries+1),
			9,
			new TextOptions(HorizontalAlign.LEFT),
			activity.getVertexBufferObjectManager()
		);
		mScoresTries.setIgnoreUpdate(true);
		mStatistics.attachChild(mScoresTries);

		mScoresTime = new Text(
			400,
			0,
			activity.mFont20,
			"Time 00:00",
			11,
			new TextOptions(HorizontalAlign.LEFT),
			activity.getVertexBufferObjectManager()
		);
		mScoresTime.setIgnoreUpdate(true);
		mStatistics.attachChild(mScoresTime);

		// Timer to let the clock run and display it
		registerUpdateHandler(new TimerHandler(1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(mTimeIsRunning) {
					timeChangeSeconds(1);
				}
			}
		}));
	}

	/*
	 * HELPER TO MOVE THE HUD TIMER IN BOTH DIRECTIONS
	 */
	private void timeChangeSeconds(float pChangeSeconds) {
		// Seconds carry into minutes at 60; a negative value borrows a minute only while minutes
		// are above 0, otherwise it stays negative.
		mSeconds += pChangeSeconds; if(mSeconds >= 60) {
			// Adding seconds by adding a minute to the scores
			++ mMinutes; mSeconds -= 60;
		} else if (mSeconds < 0 && mMinutes > 0){
			// Removing seconds by removing a minute on the scores
			--mMinutes; mSeconds += 60;
		}
		// Change the text of the time to the new time
		mScoresTime.setIgnoreUpdate(false);
		// With 0 minutes and negative seconds the time shows as e.g. "-00:03".
		if(mMinutes == 0f && mSeconds < 0f) {
			mScoresTime.setText(
				"Time "+
					"-"+
					String.format("%02d", mMinutes)+
					":"+
					String.format("%02d", -mSeconds)
			);
		} else {
			mScoresTime.setText(
				"Time "+
					String.format("%02d", mMinutes)+
					":"+
					String.format("%02d", mSeconds)
			);
		}
		mScoresTime.setIgnoreUpdate(true);
	}

	/*
	 * THE MAIN PLAYER OBJECT FOR MOVEMENT AND CONTROLS,
	 * WITH A BLINKING EYELID AND A FOOT SENSOR
	 */
	private void setupPlayer() {
		// Create the player sprite and its physics
		mPlayer = new Player(
			0,
			727,
			PLAYER_WIDTH,
			PLAYER_HEIGHT,
			activity.mTextureRegionPlayer
		);
		mPlayerBody = Tools.createOktantBody(
			mPhysicsWorld,
			mPlayer,
			BodyDef.BodyType.DynamicBody,
			FIXTURE_PLAYER
		);
		mPlayerBody.setFixedRotation(true);
		mPhysicsWorld.registerPhysicsConnector(
			new PhysicsConnector(mPlayer, mPlayerBody, true, true)
		);
		mPlayerBody.setUserData(
			new BodyData(true, BodyData.BODY_TYPE_PLAYER)
		);

		// Attach an eyelid
		mEyelid = new Rectangle(
			mPlayer.getX() + 9,
			mPlayer.getY() + 9,
			23,
			2,
			activity.getVertexBufferObjectManager()
		);
		mEyelid.setColor(0, 0, 0);
		// Sensor body with a very low density for the eyelid
		FixtureDef eyelidFixtureDef = PhysicsFactory.createFixtureDef(
			0.0001f,
			0.1f,
			0.1f
		);
		eyelidFixtureDef.isSensor = true;
		Body eyelidBody = PhysicsFactory.createBoxBody(
			mPhysicsWorld,
			mEyelid,
			BodyDef.BodyType.DynamicBody,
			eyelidFixtureDef
		);
		// Register the physics connection
		mPhysicsWorld.registerPhysicsConnector(
			new PhysicsConnector(mEyelid, eyelidBody, true, true)
		);
		// Attach it to the main player object
		WeldJointDef eyelidJoint = new WeldJointDef();
		eyelidJoint.initialize(
			mPlayerBody,
			eyelidBody,
			mPlayerBody.getWorldCenter()
		);
		mPhysicsWorld.createJoint(eyelidJoint);

		// Let the eyelid blink by scaling it in a loop
		mEyelid.setScaleCenterY(0);
		SequenceEntityModifier entityModifier =
			new SequenceEntityModifier(
				new ScaleModifier(0.4f, 1, 1, 1, 6),
				new ScaleModifier(0.3f, 1, 1, 6, 1),
				new ScaleModifier(3.2f, 1, 1, 1, 1)
			);
		LoopEntityModifier entityModifier2 =
			new LoopEntityModifier(entityModifier, -1);
		mEyelid.registerEntityModifier(entityModifier2);

		// Attach the JumpSensor to the player to jump only if on ground
		Rectangle jumpSensorRect = new Rectangle(
			mPlayer.getX() + 2,
			mPlayer.getY() + mPlayer.getHeightScaled(),
			28,
			8,
			activity.getVertexBufferObjectManager()
		);
		jumpSensorRect.setAlpha(0);
		FixtureDef sensorFixtureDef = PhysicsFactory.createFixtureDef(
			0.1f,
			0.1f,
			0.1f
		);
		sensorFixtureDef.isSensor = true;

		Body jumpSensorBody = PhysicsFactory.createBoxBody(
			mPhysicsWorld,
			jumpSensorRect,
			BodyDef.BodyType.DynamicBody,
			sensorFixtureDef
		);
		// Register the physics connection
		mPhysicsWorld.registerPhysicsConnector(
			new PhysicsConnector(
				jumpSensorRect,
				jumpSensorBody,
				true,
				true
			)
		);

		// Attach the jumpsensor to the main object
		WeldJointDef jumpSensorJoint = new WeldJointDef();
		jumpSensorJoint.initialize(
			mPlayerBody,
			jumpSensorBody,
			mPlayerBody.getWorldCenter()
		);
		mPhysicsWorld.createJoint(jumpSensorJoint);
		jumpSensorBody.setUserData(
			new BodyData(false, BodyData.BODY_TYPE_JUMP_SENSOR)
		);

		// Attach the jump sensor to the scene
		attachChild(jumpSensorRect);

		// Attach the invisible rectangle that the camera is chasing
		mCameraChaser = new Rectangle(
			mPlayer.getCenterX(),
			mPlayer.getCenterY(),
			1,
			1,
			activity.getVertexBufferObjectManager()
		);
		mCameraChaser.setAlpha(0);
		mCameraChaser.setVisible(false);
		attachChild(mCameraChaser);
	}

	/*
	 * SET THE GROUND AND BORDERS (COLLISION ONLY) FOR THE LEVEL
	 */
	private void setupBorders() {
		// Setup walls for the different map edges - ground & roof
		// Setup the borders of the map
		Rectangle ground = new Rectangle(
			0,
			MAP_HEIGHT - 2,
			MAP_WIDTH,
			2,
			activity.getVertexBufferObjectManager()
		);
		Rectangle roof = new Rectangle(
			0,
			0,
			MAP_WIDTH,
			2,
			activity.getVertexBufferObjectManager()
		);
		Rectangle left = new Rectangle(
			0,
			0,
			2,
			MAP_HEIGHT,
			activity.getVertexBufferObjectManager()
		);
		Rectangle right = new Rectangle(
			MAP_WIDTH - 2,
			0,
			2,
			MAP_HEIGHT,
			activity.getVertexBufferObjectManager()
		);

		// Create the physics objects for the collision
		final Body groundBody = PhysicsFactory.createBoxBody(
			mPhysicsWorld,
			ground,
			BodyDef.BodyType.StaticBody,
			FIXTURE_WALL
		);
		Body roofBody = PhysicsFactory.createBoxBody(
			mPhysicsWorld,
			roof,
			BodyDef.BodyType.StaticBody,
			FIXTURE_WALL
		);
		final Body finishBody = PhysicsFactory.createBoxBody(
			mPhysicsWorld,
			right,
			BodyDef.BodyType.StaticBody,
			FIXTURE_WALL
		);
		PhysicsFactory.createBoxBody(
			mPhysicsWorld,
			left,
			BodyDef.BodyType.StaticBody,
			FIXTURE_WALL
		);

		// Setup the category for the border objects which is background
		// and finish
		groundBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_FLOOR));
		roofBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_FLOOR));
		finishBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_FINISH));

		// Attach the borders as visible boxes (border looks)
		attachChild(ground);
		attachChild(roof);
		attachChild(left);
		attachChild(right);
	}

	/*
	 * TRIGGERS FOR ALL THE GAME OBJECTS
	 */
	private void setupContactListeners() {
		mPhysicsWorld.setContactListener(new ContactListener() {
			/*
			 * DECIDE WHAT TO DO WHEN TWO GAME OBJECTS START TOUCHING
			 */
			@Override
			public void beginContact(Contact contact) {
				// Only contacts where both bodies carry BodyData are handled; plain bodies are
				// ignored.
				if(isGameObject(contact.getFixtureA()) &&
						isGameObject(contact.getFixtureB())) {
					Body[] bodies = new Body[2];
					bodies[0] = contact.getFixtureA().getBody();
					bodies[1] = contact.getFixtureB().getBody();
					// Each body of the pair is checked in turn against the other, so the order of
					// fixture A and B does not matter.
					for(Body body: bodies) {
						// Trap types are checked before body types; a body matching an earlier
						// branch skips the later ones in this chain.
						if (getUserData(body).getTrapType()
								== BodyData.TRAP_TYPE_FLUID) {
							// The player dives into the fluid
							if (getUserData(body.equals(bodies[0])
									? bodies[1] : bodies[0]).getBodyType()
										== BodyData.BODY_TYPE_PLAYER) {
								playerDive(body);
								activity.getAudio().playSound(Audio.SOUND_NEGATIVE);
							}
						} else if (getUserData(body).getTrapType()
								== BodyData.TRAP_TYPE_SPRING) {
							// The spring lets the player jump
							if(getUserData(body.equals(bodies[0])
									? bodies[1] : bodies[0]).getBodyType()
										== BodyData.BODY_TYPE_PLAYER) {
								playerJump();
							}
						} else if (getUserData(body).getBodyType()
								== BodyData.BODY_TYPE_FLOOR) {
							// Touching the map border kills the player
							if(getUserData(body.equals(bodies[0])
									? bodies[1] : bodies[0]).getBodyType()
										== BodyData.BODY_TYPE_PLAYER) {
								playerDied(false); // Without shaking!
							}
						} else if (getUserData(body).getBodyType()
								== BodyData.BODY_TYPE_KILLER) {
							// Kill the player at once
							if (getUserData(body.equals(bodies[0])
									? bodies[1] : bodies[0]).getBodyType()
										== BodyData.BODY_TYPE_PLAYER) {
								playerDied(false);
								activity.getAudio().playSound(Audio.SOUND_NEGATIVE);
							}
						} else if (getUserData(body).getBodyType()
								== BodyData.BODY_TYPE_KILLER_SLOW) {
							// Kill the player slowly
							if (getUserData(body.equals(bodies[0])
									? bodies[1] : bodies[0]).getBodyType()
										== BodyData.BODY_TYPE_PLAYER) {
								playerDied(true);
								activity.getAudio().playSound(Audio.SOUND_NEGATIVE);
							}
						} else if (getUserData(body).getBodyType()
								== BodyData.BODY_TYPE_FINISH) {
							// The level is completed if the obstacle
							// was the finish
							if (getUserData(body.equals(bodies[0])
									? bodies[1] : bodies[0]).getBodyType()
										== BodyData.BODY_TYPE_PLAYER) {
								levelFinished();
								activity.getAudio().playSound(Audio.SOUND_POSITIVE);
							}
						} else if (getUserData(body).getTrapType()
								== BodyData.TRAP_TYPE_REMOVE) {
							// The platform breaks away after the player touched it
							if(getUserData(body.equals(bodies[0])
									? bodies[1] : bodies[0]).getBodyType()
										== BodyData.BODY_TYPE_PLAYER) {
								startPlatformRemoveTimer(body);
							}
						}

						// The jump sensor is the foot sensor; every solid body it touches is counted
						// and kept, so jumping stays possible while at least one is under it.
						if(getUserData(body).getBodyType() == BodyData.BODY_TYPE_JUMP_SENSOR) {
							if(getUserData(body.equals(bodies[0]) ? bodies[1]
								: bodies[0]).isSolid()) {
								// The ground flag is set only on the first foot contact, so
								// overlapping platforms do not toggle it.
								if(mFeetOnGround == 0) {
									// Standing at least with one foot on the ground
									mPlayer.setTouchingGround(true);
								}
								++mFeetOnGround;
								mStandingOnBodies.add(
									body.equals(
										bodies[0]
									) ? bodies[1] : bodies[0]
								);
							}
						}
					}
				}
			}

			/*
			 * THE FOOT SENSOR LEFT A SOLID BODY
			 */
			@Override
			public void endContact(Contact contact) {
				if(isGameObject(contact.getFixtureA()) &&
						isGameObject(contact.getFixtureB())) {
					Body[] bodies = new Body[2];
					bodies[0] = contact.getFixtureA().getBody();
					bodies[1] = contact.getFixtureB().getBody();
					for(Body body: bodies) {
						if(getUserData(body).getBodyType()
								== BodyData.BODY_TYPE_JUMP_SENSOR) {
							if(getUserData(body.equals(bodies[0]) ? bodies[1]
								: bodies[0]).isSolid()) {
								// Must mirror beginContact exactly; the counter and list are only
								// right if every begin for a solid body has a matching end.
								--mFeetOnGround;
								// remove() drops one occurrence, so a body counted twice stays in
								// the list once.
								mStandingOnBodies.remove(
									body.equals(bodies[0]) ? bodies[1] : bodies[0]
								);
								if(mFeetOnGround == 0) {
									// Touching the ground with no foot
									mPlayer.setTouchingGround(false);
								}
							}
						}
					}
				}
			}

			// Not used in this game
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {}
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {}
		});
	}

	/*
	 * BODY DATA STORED AS USER DATA OF THE BODY
	 */
	private BodyData getUserData(Body body) {
		return ((BodyData) body.getUserData());
	}

	/*
	 * DOES THE FIXTURE BELONG TO A GAME OBJECT?
	 */
	private boolean isGameObject(Fixture fixture) {
		// Both a missing body and missing user data make the fixture a non-game object.
		return !(fixture.getBody() == null
			|| getUserData(fixture.getBody()) == null );
	}

	/*
	 * THE PLAYER IS JUMPING
	 */
	private void playerJump() {
		// Jumps are ignored while the clock is stopped (during a hint popup, a death or after the
		// finish).
		if(mTimeIsRunning) {
			// Jump is only possible if touching ground
			if(mFeetOnGround > 0) {
				// Play the jump sound
				activity.getAudio().playSound(Audio.SOUND_JUMP);

				// Jumping within 35 units of either ground edge at 85% or more of top speed
				// sometimes plays an extra sound.
				if( (mPlayer.getY() < (462 + 35)
						|| mPlayer.getY() + mPlayer.getHeightScaled()
							> (788 - 35))
						&& mPlayerBody.getLinearVelocity().x >=
							(MOTION_MAX_SPEED_SIDEWAYS * 0.85f)) {
					if(Tools.getRandom(9) <= 7) {
						// Sometimes play an extra sound
						activity.getAudio().playSound(Audio.SOUND_POSITIVE);
					}
				}

				// The pooled vector must be recycled after setLinearVelocity; jump speed points
				// against the current gravity.
				Vector2 jump_speed = Vector2Pool.obtain(
					mPlayerBody.getLinearVelocity().x,
					-MOTION_JUMP_SPEED * mGravityDirection);
				mPlayerBody.setLinearVelocity(jump_speed);
				Vector2Pool.recycle(jump_speed);
			}
		}
	}

	/*
	 * PLATFORM REMOVAL AFTER THE PLAYER MOVED ON THE PLATFORM
	 */
	private void startPlatformRemoveTimer(final Body pPlatformBody) {
		// The breaking platform plays frames 1 to 3 at 500 ms each, then moves away after 1 s and
		// returns after 3.5 s.
		getUserData(pPlatformBody).getAnimatedSprite()
			.animate(new long[]{500, 500, 500}, new int[]{1, 2, 3}, 0);
		activity.getAudio().playSound(Audio.SOUND_TIC);
		this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				activity.getAudio().playSound(Audio.SOUND_TIC);
			}
		}));

		this.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				activity.getAudio().playSound(Audio.SOUND_TAC); // A sound effect
				// Move the platform out of the way
				if(getUserData(pPlatformBody).getPlatformType()
						== BodyData.PLATFORM_TYPE_RISING) {
					pPlatformBody.setTransform(
						pPlatformBody.getPosition().x + 10000,
						pPlatformBody.getPosition().y,
						0
					);
				}
				else {
					pPlatformBody.setTransform(
						pPlatformBody.getPosition().x,
						pPlatformBody.getPosition().y + 10000,
						0
					);
				}
				getUserData(pPlatformBody)
					.getAnimatedSprite().stopAnimation(0);
			}
		}));

		this.registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(getUserData(pPlatformBody).getPlatformType()
						== BodyData.PLATFORM_TYPE_RISING) {
					pPlatformBody.setTransform(
						pPlatformBody.getPosition().x - 10000,
						pPlatformBody.getPosition().y,
						0
					);
				} else {
					pPlatformBody.setTransform(
						pPlatformBody.getPosition().x,
						pPlatformBody.getPosition().y - 10000,
						0
					);
				}
			}
		}));
	}

	/*
	 * PLAYER DIVE INTO THE WATER
	 */
	private void playerDive(final Body pPlatformBody) {
		final IUpdateHandler dive = new IUpdateHandler() {
			@Override
			public void reset() {}

			/*
			 * EASE THE PLAYER OVER TO THE PLATFORM AND LET HIM SINK
			 */
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				// Body changes are queued on the update thread rather than made inside the physics
				// step that reported the contact.
				activity.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mPlayerBody.setType(BodyDef.BodyType.StaticBody);
						float centerdistance = pPlatformBody.getPosition().x
							- mPlayerBody.getPosition().x;
						// Each frame moves the player toward the fluid's center by 6 times the gap
						// per second and sinks it 1.9 m/s along gravity.
						mPlayerBody.setTransform(
							mPlayerBody.getPosition().x
								+ (6 * centerdistance) * pSecondsElapsed,
								mPlayerBody.getPosition().y
									+ (1.9f * pSecondsElapsed) * mGravityDirection,
							mPlayerBody.getAngle()
						);
					}
				});
			}
		};
		registerUpdateHandler(dive);

		// The dive lasts 2.4 s before the player dies; the bubble splash appears at 1 s.
		registerUpdateHandler(new TimerHandler(2.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Stop the dive
				unregisterUpdateHandler(dive);
				playerDied(false);
			}
		}));

		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				activity.getAudio().playSound(Audio.SOUND_BUBBLE);

				mShowBubblesplash = true;
				mBubblesplash.setIgnoreUpdate(false);
				mBubblesplash.setPosition(
					mPlayer.getCenterX() - mBubblesplash.getWidthScaled() / 2f,
					mPlayer.getCenterY() - mBubblesplash.getHeightScaled() / 2f
				);

				// The scale step is 1.4 s while the alpha sequence totals 1.4 s too, and the
				// finish listener hides and parks the splash again.
				mBubblesplash.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(
						1.4f,
						0.9f,
						1.2f,
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(
								IModifier<IEntity> pModifier,
								IEntity pItem
							) {}

							@Override
							public void onModifierFinished(
								IModifier<IEntity> pModifier,
								IEntity pItem
							) {
								mBubblesplash.setPosition(0, -100);
								mBubblesplash.setIgnoreUpdate(true);
								mShowBubblesplash = false;
							}
						}
					),
					new SequenceEntityModifier(
						new AlphaModifier(0.2f, 0f, 0.9f),
						new AlphaModifier(0.8f, 0.9f, 0.9f),
						new AlphaModifier(0.4f, 0.9f, 0f)
					)
				));
			}
		}));
	}

	/*
	 * PLAYER DIED - MOVE THE PLAYER TO THE HOME
	 */
	private void moveHomePlayer() {
		mPlayerBody.setLinearVelocity(new Vector2(0, 0));
		mPlayerBody.setType(BodyDef.BodyType.StaticBody);

		float pX, pY, angle;

		// Physics positions are in meters; dividing pixels by 32 converts, matching the factor the
		// code uses, e.g. 2790 becomes about 87.2.
		if(mCheckpointReached) {
			pX = 2790 / PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT;
		} else {
			pX = (mPlayer.getWidthScaled()/2)/PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT;
		}

		// The respawn height depends on the gravity saved at the checkpoint, not the current one;
		// 1 before any checkpoint means the lower ground.
		if(mCheckpointGravity >= 0) {
			pY = (783
				- mPlayer.getHeightScaled() / 2)
				/ PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT;
		} else {
			pY = (467
				+ mPlayer.getHeightScaled() / 2)
				/ PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT;
		}

		// Re-Apply the rotation since some moves could have been done
		if(pY > 625f) {
			angle = 1f;
		} else {
			angle = (float) Math.PI;
		}

		mPlayerBody.setTransform(
			pX,
			pY,
			angle
		);
		// The body is static while it is moved so the move is not resolved as a collision, then
		// made dynamic again.
		mPlayerBody.setType(BodyDef.BodyType.DynamicBody);
		// Setting ROLLING and then STANDING re-triggers the player's action state without leaving it
		// moving.
		mPlayer.setAction(Player.ROLLING);
		mPlayer.setAction(Player.STANDING);

		moveHomeCamera();

		// Set the position and rotation of the player again after a short delay
		final float targetX = pX;
		final float targetY = pY;
		final float pAngle = angle;
		// The transform is applied again after 0.25 s so that moves made in between do not keep
		// the player off home.
		registerUpdateHandler(new TimerHandler(0.25f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mPlayerBody.setTransform(targetX, targetY, pAngle);
			}
		}));
	}

	/*
	 * MOVEHOME CAMERA TO STAGE OF THE PLAYER
	 */
	private void moveHomeCamera() {
		// Zoom out
		activity.getCamera().setZoomFactor(0.65f);

		registerUpdateHandler(new TimerHandler(0.25f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Zoom back in once the camera is close to the player again
				mZoomedOut = true;
			}
		}));
	}

	/*
	 * PLAYER GOT HIT - BOUNCE BACK AND BLINK
	 */
	private void playerIsHurt() {
		// scl() changes the vector returned by getLinearVelocity in place; the halved, reversed
		// copy is then applied.
		Vector2 speed = mPlayerBody.getLinearVelocity().scl(-0.5f);
		// A kinematic body bounces back without gravity, then is made static 0.25 s later until
		// the respawn.
		mPlayerBody.setType(BodyDef.BodyType.KinematicBody);
		mPlayerBody.setLinearVelocity(speed);
		SequenceEntityModifier entityModifier =
			new SequenceEntityModifier(
				new AlphaModifier(0.01f, 1, 0),
				new AlphaModifier(0.05f, 0, 0),
				new AlphaModifier(0.01f, 0, 1),
				new AlphaModifier(0.05f, 1, 1)
			);
		// Seven loops of 0.12 s give about 0.84 s of blinking, covering the 0.8 s delay before
		// respawn.
		LoopEntityModifier entityModifier2 =
			new LoopEntityModifier(entityModifier, 7);
		mPlayer.registerEntityModifier(entityModifier2);

		registerUpdateHandler(new TimerHandler(0.25f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mPlayerBody.setType(BodyDef.BodyType.StaticBody);
				mPlayerBody.setLinearVelocity(new Vector2(0, 0));
			}
		}));
	}

	/*
	 * DISABLE KILLING THE PLAYER FOR ONE SECOND
	 */
	private void disableKilling() {
		// Killing is disabled for 1 s, so repeated contacts from the same hit cause only one
		// death.
		mAllowKilling = false;
		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mAllowKilling = true;
			}
		}));
	}

	/*
	 * NEXT TRY SIMPLE HELPER METHOD
	 */
	private void nextTry() {
		++mTries;
		// A done level stops the total count; otherwise every try is saved right away.
		if(activity.getPrefs().getInt("level_status_"+mStage+"_"+mLevel, Levels.STATUS_LOCKED) != Levels.STATUS_DONE) {
			// Save the total tries of the level
			++mTriesTotal;
			activity.setPrefs().putInt("tries_total_"+mStage+"_"+mLevel, mTriesTotal);
			activity.savePrefs();
		}
		mScoresTries.setIgnoreUpdate(false);
		mScoresTries.setText("Tries "+(mTries+1));
		mScoresTries.setIgnoreUpdate(true);

		checkTryCounter();

		// After a death the clock goes back to the time saved at the checkpoint, or 00:00 before
		// one.
		mSeconds = mCheckpointSeconds;
		mMinutes = mCheckpointMinutes;
    	mTimeIsRunning = true;
	}

	/*
	 * HAS THE PLAYER TRIED TOO MANY TIMES?
	 */
	private void checkTryCounter() {
		if(activity.getPrefs().getInt("level_status_"+mStage+"_"+mLevel, Levels.STATUS_LOCKED) != Levels.STATUS_DONE) {
			// At 31 total tries (counting the current one) the counter is reset and the rebuild
			// dialog is shown.
			if(mTriesTotal+1 >= TRIES_BEFORE_NEW_SCAN) {
				// Reset the counter and offer to rebuild the level
				mTriesTotal = 0;
				activity.setPrefs().putInt("tries_total_"+mStage+"_"+mLevel, 0);
				activity.savePrefs();

				openDialogTooMuchTries();
			}
		}
	}

	/*
	 * TOO MANY TRIES - KEEP ON TRYING OR REBUILD THE LEVEL?
	 */
	private void openDialogTooMuchTries() {
		final CameraScene pScene = new CameraScene(activity.getCamera());

		Rectangle background = new Rectangle(
			0,
			0,
			activity.width,
			activity.height,
			activity.getVertexBufferObjectManager()
		);
		background.setColor(0, 0, 0);
		background.setAlpha(0.75f);

		pScene.attachChild(background);
		pScene.setTouchAreaBindingOnActionDownEnabled(true);
		pScene.setTouchAreaBindingOnActionMoveEnabled(true);

		Sprite pButton1 = new Sprite(
			activity.width / 2 - 50 - 256,
			activity.height / 2 - 128,
			256,
			256,
			activity.mTextureRegionButton256,
			activity.getVertexBufferObjectManager()
		) {
			@Override
			public boolean onAreaTouched(
				final TouchEvent pSceneTouchEvent,
				final float pTouchAreaLocalX,
				final float pTouchAreaLocalY
			) {
				pScene.back();
				return true;
			}
		};

		Sprite pButton2 = new Sprite(
			activity.width / 2 + 50,
			activity.height / 2 - 128,
			256,
			256,
			activity.mTextureRegionButton256,
			activity.getVertexBufferObjectManager()
		) {
			@Override
			public boolean onAreaTouched(
				final TouchEvent pSceneTouchEvent,
				final float pTouchAreaLocalX,
				final float pTouchAreaLocalY
			) {
				// An empty code is saved for this level before a new scan is started.
				activity.setPrefs().putString("level_code_"+mStage+"_"+mLevel, "");
				activity.savePrefs();

				activity.goBack();
				pScene.back();     // Close this dialog
				SceneMenu.getInstance().scan(mStage, mLevel);
				return true;
			}
		};

		Barcode pBarcode1 = new Barcode(
			activity.width / 2 - 50 - 256,
			activity.height / 2 - 128 + 32,
			activity.mTextureRegionBarcode
		);
		Barcode pBarcode2 = new Barcode(
			activity.width / 2 + 50,
			activity.height / 2 - 128 + 32,
			activity.mTextureRegionBarcode
		);

		pScene.attachChild(pButton1);
		pScene.attachChild(pButton2);
		pScene.attachChild(pBarcode1);
		pScene.attachChild(pBarcode2);
		pScene.attachChild(pBarcode1.appendStar(activity.mTextureRegionBarcodeStar));
		pScene.attachChild(pBarcode2.appendScanner(activity.mTextureRegionBarcodeScanner));
		pScene.registerTouchArea(pButton1);
		pScene.registerTouchArea(pButton2);
		pScene.setBackgroundEnabled(false);

		Text pButton1Text = new Text(
			activity.width / 2 - 50 - 128,
			activity.height / 2 + 64 + 16,
			activity.mFont25,
			"Keep on trying",
			new TextOptions(HorizontalAlign.CENTER),
			activity.getVertexBufferObjectManager()
		);
		Text pButton2Text = new Text(
			activity.width / 2 + 50 + 128,
			activity.height / 2 + 64 + 16,
			activity.mFont25,
			"Rebuild level",
			new TextOptions(HorizontalAlign.CENTER),
			activity.getVertexBufferObjectManager()
		);

		pButton1Text.setPosition(
			pButton1Text.getX() - (pButton1Text.getWidth() / 2),
			pButton1Text.getY()
		);
		pButton2Text.setPosition(
			pButton2Text.getX() - (pButton2Text.getWidth() / 2),
			pButton2Text.getY()
		);

		pScene.attachChild(pButton1Text);
		pScene.attachChild(pButton2Text);
		// The dialog is shown as a child scene of the HUD; the first button only closes it.
		activity.getCamera().getHUD().setChildScene(pScene, false, true, true);
	}

	/*
	 * DRAW CHECKPOINT AT THE RIGHT PLACE IF PLAYER REACHED THAT STATE
	 */
	private void drawCheckpoint() {
		final Sprite checkpoint = new Sprite(
			mPlayer.getX()
				+ mPlayer.getWidthScaled() / 2
				- activity.mTextureRegionCheckpoint.getWidth() / 2,
			mPlayer.getCenterY()
				- activity.mTextureRegionCheckpoint.getHeight() / 2
				- 50 * mGravityDirection,
			activity.mTextureRegionCheckpoint,
			activity.getVertexBufferObjectManager()
		);

		checkpoint.setScaleCenter(
			checkpoint.getWidth() / 2,
			checkpoint.getHeight() / 2
		);
		checkpoint.setBlendFunction(
			GL10.GL_SRC_ALPHA,
			GL10.GL_ONE_MINUS_SRC_ALPHA
		);
		checkpoint.setAlpha(0);

		checkpoint.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Start the animation only once
				checkpoint.unregisterUpdateHandler(this);
				activity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						checkpoint.registerEntityModifier(
							new ParallelEntityModifier(
								new ScaleModifier(2.5f, 0.85f, 1f),
								new SequenceEntityModifier(
									new AlphaModifier(0.3f, 0f, 1f),
									new AlphaModifier(0.4f, 1f, 1f),
									new AlphaModifier(1.8f, 1f, 0f)
								),
								new SequenceEntityModifier(
									new PathModifier(
										2,
										new PathModifier.Path(2).to(
											checkpoint.getX(),
											checkpoint.getY()
										).to(
											checkpoint.getX(),
											checkpoint.getY()
												- 40 * mGravityDirection
										)
									)
								)
							)
						);
					}
				}
			);

			registerUpdateHandler(new TimerHandler(2.6f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					removeSprite(checkpoint);
				}
			}));
		}});
		attachChild(checkpoint);
	}

	/*
	 * SOME HELPERS TO GET THE RESOURCES
	 */
	public TiledTextureRegion getTextureCollectableStar() {
		return activity.mTextureRegionCollectableStar;
	}

	public TextureRegion getTextureCollectableStarHint() {
		return activity.mTextureRegionHintStar;
	}

	public TiledTextureRegion getTextureCollectableTime() {
		return activity.mTextureRegionCollectableTime;
	}

	public TextureRegion getTextureCollectableTimeHint() {
		return activity.mTextureRegionHintTime;
	}

	public TiledTextureRegion getTextureTrapFluid() {
		return activity.mTextureRegionTrapsFluid;
	}

	public TiledTextureRegion getTextureTrapRemove() {
		return activity.mTextureRegionTrapsRemove;
	}

	public TextureRegion getTextureTrapSpring() {
		return activity.mTextureRegionTrapsSpring;
	}

	public TextureRegion getTextureTrapSting() {
		return activity.mTextureRegionTrapsSting;
	}

	public TextureRegion getTextureBullet() {
		return activity.mTextureRegionBullet;
	}

	/*
	 * INCREASE THE STATISTICAL SCORES
	 */
	public void collectStar() {
		++mCollectedDiamonds;
		mStars.setCurrentTileIndex(mCollectedDiamonds);
	}

	public void collectTime() {
		backwardClock(5); //backward by 5 seconds
	}

	private void backwardClock(final int pCounter){
		// Counts down one second every 0.12 s, calling itself with one less until the counter
		// reaches 1; e.g. 5 gives five steps over 0.6 s.
		activity.getEngine().registerUpdateHandler(new TimerHandler(0.12f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				timeChangeSeconds(-1);
				if( (pCounter - 1) > 0) {
					backwardClock(pCounter - 1 );
				}
				activity.getEngine().unregisterUpdateHandler(pTimerHandler);
			}
		}));
	}

	/*
	 * REMOVE THE PASSED SPRITE FROM THE SCENE
	 */
	public void removeSprite(final Sprite face) {
		activity.runOnUpdateThread((new Runnable() {
			@Override
			public void run() {
				detachChild(face);
			}
		}));
	}
	public void removeSprite(final AnimatedSprite face) {
		activity.runOnUpdateThread((new Runnable() {
			@Override
			public void run() {
				detachChild(face);
			}
		}));
	}

	/*
	 * TRANSFORM THE DISTANCE OF THE PLAYER TO THE CENTER LINE INTO A
	 * FACTOR IN THE RANGE (-1 - +1) FOR THE PASSED HEIGHT OF THE CENTER AREA
	 */
	private float getCenterDistanceFactor(float pHeightCenterArea) {
		// Clamps the distance to +/- half the area height and divides by that half, so the result
		// is always in [-1, 1]; e.g. height 90 gives half 45, a distance of 20 maps to 0.44 and
		// anything past 45 maps to 1.
		return (Math.min(
				Math.max(
					getCenterDistance(),
					-pHeightCenterArea / 2
				),
				pHeightCenterArea / 2)
		/ (pHeightCenterArea / 2));
	}

	/*
	 * SIMPLE HELPER FUNCTION TO GET THE VERTICAL DISTANCE
	 * FROM THE PLAYER TO THE CENTER LINE OF THE MAP
	 */
	private float getCenterDistance() {
		// Map row 625 is the center line between the two halves; negative values mean the player
		// is above it, positive below.
		return mPlayer.getCenterY() - 625;
	}

	/*
	 * PLAYER DIED, SLOWLY WITH A HIT ANIMATION OR AT ONCE
	 */
	public void playerDied(final boolean pSlow) {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Ignore deaths while killing is disabled
				if(mAllowKilling) {
					mTimeIsRunning = false; // Stop clock for a sec
					mPlayerFalling = true;  // Stop falling detection

					// Dont disturb for 1second
					disableKilling();
					activity.getAudio().stopSound(Audio.SOUND_BORING);

					if(pSlow) {
						mEyelid.setAlpha(0);
						playerIsHurt();
						registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								moveHomePlayer();
								nextTry();
								mEyelid.setAlpha(1);
								mPlayerFalling = false;
							}
						}));
					} else {
						moveHomePlayer();
						nextTry();
						mPlayerFalling = false;
					}
				}
			}
		});
	}

	public void levelFinished() {
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Finished; stop the player and the clock
				mPlayerBody.setType(BodyDef.BodyType.StaticBody);
				mTimeIsRunning = false;
				activity.getAudio().stopSound(Audio.SOUND_BORING);

				// Calculate the bonus time and collected stars. Save the new level
				final int pPlayTime = mSeconds + mMinutes * 60;
				final int pTimeBonus = Tools.getTimeBonus(
					pPlayTime,
					mLevelLoader.getBonusTime()
				);
				// Stars are the lowest of stars collected, 5 minus tries (not below 0) and the
				// time bonus; e.g. 4 stars, 2 tries and bonus 5 give 3.
				final int pTotalStars = Math.min(
					Math.min(
						mCollectedDiamonds,
						Math.max(0, 5 - mTries)
					),
					pTimeBonus
				);


				Levels.getInstance().levelDone(mStage, mLevel, pTotalStars, mTries);

				Popup pPopup = new Popup(activity.getCamera());
				pPopup.addButton(new PopupButton(
					"",
					Tools.getPointsScreen(
						mStage,
						mLevel,
						activity.getCamera(),
						mCollectedDiamonds,
						mTries,
						pTimeBonus)) {
					@Override
					public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY
					) {
						if(pSceneTouchEvent.isActionDown()) {
							activity.getAudio().playSound(Audio.SOUND_CLICK);
							activity.goBack();
						}
						return true;
					}
				});
				// The result popup opens while the player body is static, so it cannot move behind
				// it.
				activity.setPopup(pPopup.build(), false);

				// Report the result on the UI Thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CallHome callhome = CallHome.getInstance();
						callhome.call(new GameResult(
							CallHome.id(),
							mStage,
							mLevel,
							mCollectedDiamonds,
							pTimeBonus,
							mTries,
							mTriesTotal
						));
					}
				});
			}
		});
	}
}
