/*
 * Holds what a physics body represents, so collision code can read it from the body's user data.
 * The body type and solidity are fixed at construction. The trap and platform types start as CLEAR
 * and DEFAULT, and the sprite references stay null until they are set. The three groups of
 * constants use separate number ranges, so values from one group do not overlap those of another.
 */
package com.zenrivo.tinyjack.game;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class BodyData {

    public static final int BODY_TYPE_CLEAR = 0;
    public static final int BODY_TYPE_PLAYER = 1;
    public static final int BODY_TYPE_PLATFORM = 2;
    public static final int BODY_TYPE_JUMP_SENSOR = 3;
    public static final int BODY_TYPE_KILLER = 4;
    public static final int BODY_TYPE_KILLER_SLOW = 5;
    public static final int BODY_TYPE_FALLING = 6;
    public static final int BODY_TYPE_FINISH = 9;
    public static final int BODY_TYPE_FLOOR = 10;

    public static final int TRAP_TYPE_CLEAR = 11;
    public static final int TRAP_TYPE_REMOVE = 12;
    public static final int TRAP_TYPE_SPIKE = 13;
    public static final int TRAP_TYPE_FLUID = 14;
    public static final int TRAP_TYPE_SPRING = 15;

    public static final int PLATFORM_TYPE_DEFAULT = 20;
    public static final int PLATFORM_TYPE_MOVING = 21;
    public static final int PLATFORM_TYPE_RISING = 22;


    /**
     * This is replaced by the constructor argument.
     */
    private int mBodyType = BODY_TYPE_CLEAR;
    private int mTrapType = TRAP_TYPE_CLEAR;
    private int mPlatformType = PLATFORM_TYPE_DEFAULT;

    private Sprite mSprite;
    private AnimatedSprite mAnimatedSprite;

    /**
     * This is only set by the constructor and read through isSolid.
     */
    private boolean mIsSolid;

    public BodyData(boolean pIsSolid, int pBodyType) {
        mIsSolid = pIsSolid;
        mBodyType = pBodyType;
    }

    public void setSprite(Sprite pSprite) {
        mSprite = pSprite;
    }

    public void setAnimatedSprite(AnimatedSprite pSprite) {
        mAnimatedSprite = pSprite;
    }

    public Sprite getSprite() {
        return mSprite;
    }

    public AnimatedSprite getAnimatedSprite() {
        return mAnimatedSprite;
    }

    public boolean isSolid() {
        return mIsSolid;
    }

    public int getBodyType() {
        return mBodyType;
    }

    public void setTrapType(int pTrapType) {
        mTrapType = pTrapType;
    }

    public int getTrapType() {
        return mTrapType;
    }

    public void setPlatformType(int pPlatformType) {
        mPlatformType = pPlatformType;
    }

    public int getPlatformType() {
        return mPlatformType;
    }
}
