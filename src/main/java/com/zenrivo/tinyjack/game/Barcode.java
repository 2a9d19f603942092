/*
 * Draws a barcode sprite that can create two extra sprites on demand: a scanner bar that sweeps up
 * and down inside the barcode, and a star that spins at its center. Each extra sprite gets its own
 * update handler that reads the barcode's current position and size every frame, so both follow
 * the barcode when it moves. The append methods return the new sprites and do not attach them to
 * anything.
 */
package com.zenrivo.tinyjack.game;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Sprite for the barcode, with an optional scanner bar and star.
 */
public class Barcode extends Sprite {

    /**
     * Set by both constructors; appendScanner and appendStar read it.
     */
    private static ActivityBase activity;

    /**
     * The scanning bar for the barcode.
     */
    private Sprite mScanner;
    /**
     * The star.
     */
    private Sprite mStar;

    /**
     * The current scanner bar direction.
     */
    private int mDirection = 1;

    public Barcode(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, ActivityBase.getInstance().getVertexBufferObjectManager());
        // appendScanner and appendStar read this static field, so a Barcode must be constructed
        // before either is called.
        activity = ActivityBase.getInstance();
    }

    public Barcode(float pX, float pY, TextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion, ActivityBase.getInstance().getVertexBufferObjectManager());
        activity = ActivityBase.getInstance();
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        // Move the scanner along with the barcode.
        if (mScanner != null) {
            // This places the scanner at the barcode's top edge. The scanner's update handler then
            // clamps it back to at least 6 px below the top on its next frame.
            mScanner.setPosition(pX, pY);
        }
        super.setPosition(pX, pY);
    }

    /**
     * Append the scanning bar.
     * @param pTextureRegion The sprite.
     * @return The scanner object.
     */
    public Sprite appendScanner(TextureRegion pTextureRegion) {
        // The scanner's width matches the barcode, and its height keeps the texture's aspect
        // ratio. For example, a 200 px wide barcode and a 100x10 texture give a 200x20 bar,
        // starting 15 px below the top.
        mScanner = new Sprite(getX(), getY() + 15, getWidth(), getWidth() / pTextureRegion.getWidth() * pTextureRegion.getHeight(), pTextureRegion, activity.getVertexBufferObjectManager());
        mScanner.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void reset() {
            }

            @Override
            public void onUpdate(float pSecondsElapsed) {
                // The bar travels between 6 px below the top and 3 px above the bottom. At either
                // limit it is clamped and its direction flips.
                if (mScanner.getY() > getY() + getHeight() - mScanner.getHeight() - 3) {
                    mDirection = -1;
                    mScanner.setPosition(mScanner.getX(), getY() + getHeight() - mScanner.getHeight() - 3);
                }
                if (mScanner.getY() < getY() + 6) {
                    mDirection = 1;
                    mScanner.setPosition(mScanner.getX(), getY() + 6);
                }
                // The bar moves 50 px per second, which is about 0.83 px per frame at 60 fps.
                mScanner.setPosition(mScanner.getX(), mScanner.getY() + 50 * pSecondsElapsed * mDirection);
            }
        });
        return mScanner;
    }

    /**
     * Append the star.
     * @param pTextureRegion The sprite.
     * @return The star object.
     */
    public Sprite appendStar(TextureRegion pTextureRegion) {
        // The star is sized to the barcode width, but this first centering uses the texture size.
        // The per-frame update below centers it again using the star's real size.
        mStar = new Sprite(getX() + getWidth() / 2 - pTextureRegion.getWidth() / 2, getY() + getHeight() / 2 - pTextureRegion.getHeight() / 2, getWidth(), getWidth() / pTextureRegion.getWidth() * pTextureRegion.getHeight(), pTextureRegion, activity.getVertexBufferObjectManager());
        mStar.setRotationCenter(mStar.getWidth() / 2, mStar.getHeight() / 2);
        mStar.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void reset() {
            }

            @Override
            public void onUpdate(float pSecondsElapsed) {
                mStar.setRotation(mStar.getRotation() + 20 * pSecondsElapsed);
                mStar.setPosition(getX() + getWidth() / 2 - mStar.getWidth() / 2, getY() + getHeight() / 2 - mStar.getHeight() / 2);
                // Subtracting 360 keeps the accumulated angle from growing without bound.
                if (mStar.getRotation() > 360) {
                    mStar.setRotation(mStar.getRotation() - 360);
                }
            }
        });
        return mStar;
    }
}
