/*
 * Builds the on-screen controls as children of one entity: two arrow sprites at the origin, a
 * hidden touch rectangle around them, and a jump button with an arrow sprite at the screen's right
 * edge. Touches on the rectangle map to none, left or right and are stored in mAction. onAction is
 * called only when that stored value changes. A press on the jump button calls onAction with
 * ACTION_JUMP. onAction does nothing here, so a subclass overrides it to react.
 */
package com.zenrivo.tinyjack.game;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;

/**
 * Manage input button
 * Four actions : none, left, right, jump
 *
 */
public class Joystick extends Entity {
    //ACTION
    public static final int ACTION_NONE = 0;
    public static final int ACTION_LEFT = 1;
    public static final int ACTION_RIGHT = 2;
    /**
     * ACTION_JUMP is only passed to onAction on a press and never stored in mAction, so a held
     * direction stays recorded through a jump.
     */
    public static final int ACTION_JUMP = 3;

    //ANDENGINE
    private static ActivityBase activity;

    //ACTION FEEDBACK
    private int mAction;

    //CONTROLLER
    protected AnimatedSprite mControllerJump;
    /**
     * Drawn at the jump button's x with tile 3; it has no touch handler and, unlike the other
     * sprites, keeps receiving updates.
     */
    protected AnimatedSprite mJumpArrow;
    protected Rectangle mControllerDirection;

    /**
     * Constructor
     */
    public Joystick() {
        super(0, 0);

        //Get instance activity
        activity = ActivityBase.getInstance();

        //Set no action as default
        mAction = ACTION_NONE;

        //Intialize controller
        createControllerDirection();
        // Both builders read the activity's texture region, so they must run after activity is
        // assigned.
        createControllerJump();
    }

    /**
     * Watch the player, do the necessary action to make it jump, go left / right!
     * @param pAction Action taken by the player
     */
    public void onAction(int pAction) {
        //OVERIDE that action
    }

    /***********************************************************
     * HUD
     ***********************************************************/
    /**
     * Create controller Sprite, Text, color change, ...
     */
    private void createControllerDirection() {
        //left arrow
        AnimatedSprite hudLeft = new AnimatedSprite(0,0, activity.mTextureRegionController, activity.getVertexBufferObjectManager());
        // stopAnimation fixes the tile (0 here, 1 for the right arrow), and ignoring updates keeps
        // the arrow a static image.
        hudLeft.stopAnimation(0);
        hudLeft.setIgnoreUpdate(true);
        attachChild(hudLeft);

        //right arrow
        AnimatedSprite hudRight = new AnimatedSprite(activity.mTextureRegionController.getWidth(), 0, activity.mTextureRegionController, activity.getVertexBufferObjectManager());
        hudRight.stopAnimation(1);
        hudRight.setIgnoreUpdate(true);
        attachChild(hudRight);

        //controller direction
        mControllerDirection = new Rectangle(-100, -100, activity.mTextureRegionController.getWidth() * 2 + 200, activity.mTextureRegionController.getHeight() + 200, activity.getVertexBufferObjectManager()) {
            // The rectangle starts 100 px before the arrows on both axes and is 200 px larger, so
            // local x 100..2w+100 and y 100..h+100 cover the arrows, w and h being the tile size,
            // and the border catches a sliding finger.
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if((pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) || (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
                    // A touch in the 100 px border maps to none, so sliding off the arrows
                    // releases the direction.
                    if ((pTouchAreaLocalX < 100) || (pTouchAreaLocalY < 100) || (pTouchAreaLocalX > activity.mTextureRegionController.getWidth() * 2 + 100) || (pTouchAreaLocalY > activity.mTextureRegionController.getHeight() + 100)) {
                        // Firing only on a change keeps repeated move events over one area from
                        // re-triggering onAction.
                        if (mAction != ACTION_NONE) {
                            mAction = ACTION_NONE;
                            onAction(ACTION_NONE);
                            return true;
                        }
                    } else if (pTouchAreaLocalY > 100) {
                        // With w = 128, local x 150 is below 228 and selects left, while x 300 is
                        // below 356 and selects right.
                        if (pTouchAreaLocalX < activity.mTextureRegionController.getWidth() + 100) {
                            if (mAction != ACTION_LEFT) {
                                mAction = ACTION_LEFT;
                                onAction(ACTION_LEFT);
                                return true;
                            }
                        } else if (pTouchAreaLocalX < activity.mTextureRegionController.getWidth() * 2 + 100) {
                            if (mAction != ACTION_RIGHT) {
                                mAction = ACTION_RIGHT;
                                onAction(ACTION_RIGHT);
                                return true;
                            }
                        } else {
                            // Reached only at exactly x = 2w+100, or y = 100 further down; both
                            // count as none.
                            if (mAction != ACTION_NONE) {
                                mAction = ACTION_NONE;
                                onAction(ACTION_NONE);
                                return true;
                            }
                        }
                    } else {
                        if (mAction != ACTION_NONE) {
                            mAction = ACTION_NONE;
                            onAction(ACTION_NONE);
                            return true;
                        }
                    }
                }
                // Lifting the finger anywhere on the rectangle clears the direction.
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    if (mAction != ACTION_NONE) {
                        mAction = ACTION_NONE;
                        onAction(ACTION_NONE);
                    }
                }
                // Every event is reported as handled, whether or not the action changed.
                return true;
            }
        };
        // Hidden and fully transparent, so only the arrow sprites are seen.
        mControllerDirection.setAlpha(0.0f);
        mControllerDirection.setVisible(false);
        attachChild(mControllerDirection);
        mControllerDirection.setIgnoreUpdate(true);
    }

    /**
     * Create jump controller Sprite, Text, color change, ...
     */
    private void createControllerJump() {
        //button to touch
        mControllerJump = new AnimatedSprite(activity.width-activity.mTextureRegionController.getWidth(), 0, activity.mTextureRegionController, activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Only the down event jumps, so holding or sliding on the button fires once per
                // press.
                if(pSceneTouchEvent.isActionDown()) {
                    onAction(ACTION_JUMP);
                }
                return true;
            }
        };
        mControllerJump.stopAnimation(2);
        mControllerJump.setIgnoreUpdate(true);
        attachChild(mControllerJump);

        //arrow
        mJumpArrow = new AnimatedSprite(mControllerJump.getX(), 0, activity.mTextureRegionController, activity.getVertexBufferObjectManager());
        mJumpArrow.stopAnimation(3);
        // The pivot sits at half the tile width and at the tile height minus 36.
        mJumpArrow.setRotationCenter(activity.mTextureRegionController.getWidth()/2,activity.mTextureRegionController.getHeight()-36);
        attachChild(mJumpArrow);
    }
}
