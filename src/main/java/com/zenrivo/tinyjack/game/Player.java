package com.zenrivo.tinyjack.game;

import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Animate player and jack rotation
 *
 */
public class Player extends AnimatedSprite {

    //ACTION
    public static final int RUN_LEFT = -1;
    /**
     * Right and left are +1 and -1, so multiplying by -1 swaps them and leaves STANDING (0)
     * unchanged; setGravityChanged relies on this.
     */
    public static final int RUN_RIGHT = 1;
    public static final int STANDING = 0;
    /**
     * ROLLING is 3, so negating it gives -3, which matches no action and leads to the default
     * short transition.
     */
    public static final int ROLLING = 3;

    //ANDENGINE
    private static ActivityBase activity;

    // SCENE
    private static SceneGame game;

    //INTERN STATUS
    private boolean mTouchingGround;
    /**
     * Starts true so the first real landing, not construction, is what counts as a change of
     * ground state.
     */
    private boolean mTouchingGroundLast = true;
    private int mAction = STANDING;
    private int mActionLast = STANDING;
    private boolean mHasGravity = true;

    /**
     * Full constructor
     * @param pX Center X to be set in local coordinates (relative to its parents).
     * @param pY Center Y to be set in local coordinates (relative to its parents).
     * @param pWidth The width to be set of the Entity, in pixels.
     * @param pHeight The height to be set of the Entity, in pixels.
     * @param pTiledTextureRegion The TextureRegion to be used.
     */
    public Player(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion) {
        // Width and height are given explicitly instead of taken from the tile size.
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, ActivityBase.getInstance().getVertexBufferObjectManager());

        //Get instance of andengine
        activity = ActivityBase.getInstance();

        //Get instance of scene level
        game = SceneGame.getInstance();
    }

    /**
     * Get center X of the player
     */
    public float getCenterX() {
        // These are scene coordinates of the centre, not the local position given to the
        // constructor.
        return getSceneCenterCoordinates()[0];
    }

    /**
     * Get center Y of the player
     */
    public float getCenterY() {
        return getSceneCenterCoordinates()[1];
    }

    /***********************************************************
     * ANIMATION
     ***********************************************************/
    /**
     * Check what is "player" doing? Define the correct face for him
     */
    private void setPlayerFace() {
        //Stop every sound playing
        activity.getAudio().stopSound(Audio.SOUND_BORING);
        // The run sound goes on while the player keeps running on the ground; otherwise both are
        // stopped first, so each call replays only what the new state needs and none stack.
        final boolean pRunsOnGround = (mTouchingGround) && (game.isTimeRunning()) && ((mAction == RUN_RIGHT) || (mAction == RUN_LEFT));// one is left (-1) and one is right (+1)
        if(!pRunsOnGround) {
            activity.getAudio().stopSound(Audio.SOUND_WALK);
        }

        //Do we have to make him breath?
        if((mTouchingGround) && (mAction == STANDING)) {
            activity.getAudio().playSound(Audio.SOUND_BORING);
        }

        //JUMP !!!!!!!!!!!!!!!
        if((mAction == ROLLING) && (game.getPlayerBody().getType().equals(BodyDef.BodyType.DynamicBody)) && (game.isTimeRunning())) {
            activity.getAudio().playSound(Audio.SOUND_POSITIVE);
        }

        //RUN !!!!
        if(pRunsOnGround) {
            // The run sound restarts only on landing or on switching into running, not on every
            // call while running on the ground.
            if (!mTouchingGroundLast) {
                activity.getAudio().playSound(Audio.SOUND_WALK);
            } else if((mActionLast!=RUN_RIGHT) && (mActionLast!=RUN_LEFT)) {
                activity.getAudio().playSound(Audio.SOUND_WALK);
            }
        }

        //Animations
        registerUpdateHandler(new TimerHandler(animateTransition(mActionLast,mAction), new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                unregisterUpdateHandler(pTimerHandler);
                if (mAction == ROLLING) {
                    stopAnimation(2);
                } else if (mTouchingGround) {
                    if (mAction == STANDING) {
                        stopAnimation(0);
                    }
                    if (mAction == RUN_RIGHT) {// one is left (-1) and one in right (+1)
                        // Right-run frames are 10 to 15 and left-run frames are 18 to 23, six
                        // frames at 50 ms each, looping.
                        animate(new long[]{50, 50, 50, 50, 50, 50}, 10, 15, true);
                    }
                    if (mAction == RUN_LEFT) {
                        animate(new long[]{50, 50, 50, 50, 50, 50}, 18, 23, true);
                    }
                } else {
                    if (mAction == STANDING) {
                        // Standing in the air plays frames 1 and 2 once and holds the last one.
                        animate(new long[]{50, 50}, 1, 2, false);
                    }
                    if (mAction == RUN_RIGHT) {// one is left (-1) and one in right (+1)
                        stopAnimation(12);
                    }
                    if (mAction == RUN_LEFT) {
                        stopAnimation(20);
                    }
                }
            }
        }));
    }

    /**
     * Make smooth transition between two moves of the Sprite
     * Different kind of moves: walk left, walk right, roll, stand
     * @param pLastAction Last action
     * @param pAction New action
     * @return Transition in seconds
     */
    private float animateTransition(int pLastAction, int pAction) {
        if(pLastAction == RUN_RIGHT) {
            if(pAction == RUN_LEFT) {
                animate(new long[]{60, 60, 60, 60, 60}, new int[]{9, 8, 0, 16, 17}, 0);
                return 0.30f;
            } else if(pAction == STANDING) {
                animate(new long[]{60, 60}, new int[]{9, 8}, 0);
                return 0.12f;
            } else if(pAction == ROLLING) {
                animate(new long[]{60, 60, 60, 60}, new int[]{11, 10, 9, 8}, 0);
                return 0.24f;
            }
        }
        if(pLastAction == RUN_LEFT) {
            if(pAction == RUN_RIGHT) {
                animate(new long[]{60, 60, 60, 60, 60}, new int[]{17, 16, 0, 8, 9}, 0);
                return 0.30f;
            } else if(pAction == STANDING) {
                animate(new long[]{60, 60}, new int[]{17, 16}, 0);
                return 0.12f;
            } else if(pAction == ROLLING) {
                animate(new long[]{60, 60, 60, 60}, new int[]{19, 18, 17, 16}, 0);
                return 0.24f;
            }
        }
        if(pLastAction == STANDING) {
            if(pAction == RUN_LEFT) {
                animate(new long[]{60, 60}, new int[]{16, 17}, 0);
                return 0.12f;
            } else if(pAction == RUN_RIGHT) {
                animate(new long[]{60, 60}, new int[]{8, 9}, 0);
                return 0.12f;
            }
        }
        if(pLastAction == ROLLING) {
            if(pAction == RUN_RIGHT) {
                animate(new long[]{60, 60, 60, 60}, new int[]{8, 9, 10, 11}, 0);
                return 0.24f;
            } else if(pAction == RUN_LEFT) {
                animate(new long[]{60, 60, 60, 60}, new int[]{16, 17, 18, 19}, 0);
                return 0.24f;
            }
        }
        // Pairs with no clip, including same-to-same, wait 0.01 s without starting a clip, so the
        // previous animation keeps running until the callback fires.
        return 0.01f;//No proper animation found
    }

    /***********************************************************
     * ACTION
     ***********************************************************/
    /**
     * Define is the player is touching the ground or floating in the air
     * @param pTouchingGround If touching the ground
     */
    public void setTouchingGround(boolean pTouchingGround) {
        // The previous ground state has to be saved before overwriting it, because landing
        // detection and the run sound both compare against it.
        mTouchingGroundLast = mTouchingGround;
        mTouchingGround = pTouchingGround;
        if((mTouchingGround) && (!mTouchingGroundLast)) {
            activity.getAudio().playSound(Audio.SOUND_LAND);
        }
        // The action itself is unchanged, so last equals current and no turning transition plays
        // on a pure ground change.
        mActionLast = mAction;
        setPlayerFace();
    }

    /**
     * Define what action the player is doing
     * @param pAction Action related to the variabel static ANIMATION
     */
    public void setAction(int pAction) {
        // While floating, mAction stays ROLLING and only the requested action is stored in
        // mActionLast, to be restored when gravity returns.
        if(mHasGravity) {//Animate if the player is gravitated on a planet
            mActionLast = mAction;
            mAction = pAction;
            setPlayerFace();
        } else {//Keep track the last running animation
            // Runs on every gravity change, the angle argument is unused. Rolling becomes -3,
            // which matches no action.
            mActionLast = pAction;
        }
    }

    /**
     * Change the direction of gravity
     * @param pGravityDirection Direction of gravity in rad
     */
    public void setGravityChanged(float pGravityDirection) {
        //Change the action last, if gravity is changed (there is a symetry effect depending to the gravity, so right become left and left become right)
        mActionLast *= -1;
    }

    /**
     * Define if the player is gravitated on a planet, otherwise it is floating
     * @param pHasGravity If gravitated on a planet (i.e. not in the air, and without friction)
     */
    public void setHasGravity(boolean pHasGravity) {
        // Losing gravity saves the current action and forces ROLLING. Regaining it restores the
        // saved action, with ROLLING as the previous one so the roll-to-run transition plays.
        mHasGravity = pHasGravity;
        if(!mHasGravity) {//No gravity
            mActionLast = mAction;
            mAction = ROLLING;
        } else {//Load the last action
            mAction = mActionLast;
            mActionLast = ROLLING;
        }
        setPlayerFace();
    }
}
