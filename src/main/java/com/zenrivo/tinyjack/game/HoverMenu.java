/*
 * Lays out a horizontal row of image buttons that grow as they near the screen's center and can be
 * dragged, tapped and snapped into place. The handler from getUpdateHandler does all motion each
 * frame: it finds the screen center in menu coordinates, glides the menu toward the selected
 * button while autoscrolling is on, then resizes every button and spreads them across the fixed
 * map width. A touch on a button either drags the whole menu or, when quick, selects that button,
 * and a quick tap on the already selected one confirms it. Subclasses react through the three
 * empty hook methods.
 */
package com.zenrivo.tinyjack.game;

import com.zenrivo.tinyjack.level.Levels;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseSineInOut;

public class HoverMenu extends Entity {
    
    /**
     * A touch released within this many seconds of its touch-down counts as a tap rather than a
     * drag.
     */
    private static final float SINGLE_CLICK_SECONDS = 0.18f;
    /**
     * Caps the per-frame distance used in onUpdate; multiplied by 32 per second, the menu glides
     * at most 704 units per second.
     */
    private static final float AUTOSCROLL_MAX_VELOCITY = 22.0f;
    /**
     * Shared by every instance and reassigned by each constructor.
     */
    private static ActivityBase activity;
    
    /**
     * Sprite that knows its fixed resting center in menu coordinates and the zoomed size it had at
     * the last update.
     */
    class Button extends Sprite {
        private float mCenterPosition;
        private float mSize;
        /**
         * How close to the screen center this button was at the last calculateSize, from 0 (one
         * grid step or more away) to 1 (exactly centered), after sine easing.
         */
        private float mSurety = 0.0f;

        public Button(float pX, float pY, float pWidth, float pHeight,
                TextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
            super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
        }
        
        public void setCenterPosition(float pCenterPosition) {
            this.mCenterPosition = pCenterPosition;
        }
        
        public float getCenterPosition() {
            return mCenterPosition;
        }
        
        public float getSurety() {
            return mSurety;
        }
        
        /**
         * Clamps the distance to one grid step, turns it into closeness 1 - d/step, eases it and
         * scales the base size toward the zoom factor; with size 100, zoom 2, step 150 and
         * distance 75, closeness is 0.5, eased 0.5, so size is 150.
         */
        public float calculateSize(float pCameraCenter) {
            float pDistance = Math.min( Math.abs(pCameraCenter-this.mCenterPosition), mGridInner );
            float pNear = ( mGridInner-pDistance ) / mGridInner;
            pNear = EaseSineInOut.getInstance().getPercentage(pNear, 1.0f);
            this.mSurety = pNear;
            float pZoom = 1.0f + ( (mZoomFactor-1.0f) * pNear );
            this.mSize = mButtonSize * pZoom;
            return this.mSize;
        }
        
        /**
         * Places this button one gap to the right of the previous right edge and returns its own
         * right edge for the next button to chain from.
         */
        public float setButtonPosition(float pLastPos, float pGap) {
            float pX = pLastPos + pGap;
            // Bottom-aligns the buttons: the fully zoomed height is the baseline, so with size
            // 100, zoom 2 and current size 150 the top sits at y 50.
            float pY = mButtonSize * mZoomFactor - this.mSize;
            this.setHeight( this.mSize );
            this.setWidth( this.mSize );
            this.setPosition(pX, pY);
            return pX+this.mSize;
        }
    }
    
    private Scene mScene;
    private ArrayList<Button> mButtons;
    
    private IUpdateHandler mUpdateHandler;
    
    private float mMargin;
    private float mPadding;
    private float mZoomFactor;
    private float mButtonSize;
    private boolean mAutoscrolling;

    private float mSecondsLastClick = 0.0f;
    private float mClickHandleX = 0.0f;
    /**
     * Screen center expressed in the menu's own coordinates, refreshed at the start of every
     * update.
     */
    private float mCameraCenter;
    /**
     * Previous touch action, used to spot the first move event of a drag.
     */
    private int mLastAction = 0;
    /**
     * Horizontal center of the first button's resting slot, equal to the fully zoomed button size.
     */
    private float mGridOuter;
    /**
     * Distance between neighbouring button centers.
     */
    private float mGridInner;
    /**
     * Total width the buttons and gaps are spread over at any zoom.
     */
    private float mMapWidth;
    private int mSelectedButton = 0;
    /**
     * Float copy of the button count, used in the gap division.
     */
    private float mButtonCount;
    
    public HoverMenu(Scene pScene, float pButtonSize, float pZoomFactor, float pPadding, float pMargin, float pCenterArea) {
        activity = ActivityBase.getInstance(); 
        this.mScene = pScene;
        this.mButtonSize = pButtonSize;
        this.mZoomFactor = pZoomFactor;
        this.mPadding = pPadding;
        this.mMargin = pMargin;
        this.mButtons = new ArrayList<Button>();
        // Autoscroll starts on, so the first updates glide the menu to button 0.
        this.mAutoscrolling = true;
        createUpdateHandler();
    }
    
    /**
     * Called when a drag begins.
     */
    public void onInitializeScroll() {
        // Override
    }
    
    /**
     * Called whenever the selection changes.
     */
    public void onButtonSelected() {
        // Override
    }
    
    /**
     * Called when the selected button is tapped again and its stage has levels.
     */
    public void onSelectionConfirmed() {
        //Override
    }
    
    /**
     * Adds a button at its unzoomed slot and recomputes all layout metrics, so resting centers
     * shift each time a button is added.
     */
    public void addButton(TextureRegion pTextureRegion) {
        // This index is captured by the touch handler below and identifies the button for its
        // whole life.
        final int i = mButtons.size();
        mButtons.add( new Button(
                mMargin + (i * (mButtonSize+mPadding) ), mButtonSize * mZoomFactor - mButtonSize,
                mButtonSize, mButtonSize,
                pTextureRegion, activity.getVertexBufferObjectManager())
            {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
                {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            // Converts the touch into menu coordinates so a drag keeps the grabbed
                            // point under the finger.
                            clickStarted(mButtons.get(i).getX() + pTouchAreaLocalX);
                            break;
                        case TouchEvent.ACTION_UP:
                            // On a tap, a tap on the already selected button confirms it with a
                            // click sound, or plays a clack if its stage has no levels; either way
                            // the tapped button becomes the glide target.
                            if ( isSingleClick() ) {
                                if ( mSelectedButton == i) {
                                    if (Levels.getInstance().getNumLevels(i)>0) {
                                        activity.getAudio().playSound(Audio.SOUND_CLICK);
                                        onSelectionConfirmed();
                                    } else {
                                        activity.getAudio().playSound(Audio.SOUND_CLACK);
                                    }
                                }
                                centeringButton(i);
                            } else {
                                // After a drag, snaps to whichever button is nearest the screen
                                // center.
                                centeringButton();
                            }
                            break;
                        // The menu follows the finger horizontally; only the first move of a drag
                        // stops autoscrolling and fires the scroll hook.
                        case TouchEvent.ACTION_MOVE:
                            // Drag the whole menu, not the single button
                            HoverMenu.this.setPosition(pSceneTouchEvent.getX() - mClickHandleX, HoverMenu.this.getY());
                            if (mLastAction != TouchEvent.ACTION_MOVE) {
                                mAutoscrolling = false;
                                onInitializeScroll();
                            }
                            break;
                        default:
                            break;
                    }
                    mLastAction = pSceneTouchEvent.getAction();
                    return true;
                }
            }
        );
        // Scales around the bottom middle so growing buttons stay on the baseline.
        mButtons.get(i).setScaleCenter( mButtons.get(i).getWidthScaled() / 2f, mButtons.get(i).getHeightScaled() );
        mScene.registerTouchArea(mButtons.get(i) );
        attachChild(mButtons.get(i) );
        this.mButtonCount = mButtons.size();
        // With 5 buttons of size 100, zoom 2 and padding 10: 4*100 + 200 + 6*10 = 660.
        this.mMapWidth = ( (this.mButtonCount-1) * this.mButtonSize ) + this.mButtonSize * this.mZoomFactor + ( (this.mButtonCount+1) * this.mPadding);
        this.mGridOuter = this.mButtonSize * this.mZoomFactor;
        // Spreads centers evenly from the outer margin to the width minus it; in the example above
        // (660 - 400) / 4 = 65, giving centers 200, 265, 330, 395, 460.
        this.mGridInner = ( this.mMapWidth - ( this.mGridOuter*2 ) ) / (this.mButtons.size() - 1);
        for(int pBtnId=0; pBtnId<this.mButtons.size(); pBtnId++) {
            float pCenterPosition = this.mGridOuter + pBtnId * this.mGridInner;
            this.mButtons.get(pBtnId).setCenterPosition(pCenterPosition);
        }
    }
    
    /**
     * Selects and centers a button instantly without gliding, by moving the menu so the button's
     * center sits at the screen center; returns false when the index is past the last button.
     */
    public boolean setSelectedButtonDirect(int pButton) {
        if (mButtons.size()-1 >= pButton) {
            mSelectedButton = pButton;
            onButtonSelected();
            setPosition(activity.width/2.0f - mButtons.get(pButton).getCenterPosition(), getY());
            return true;
        } else {
            return false;
        }
    }
    
    public int getSelectedButton() {
        return mSelectedButton;
    }
    
    /**
     * Returns how centered the selected button is, from 0 to 1.
     */
    public float getSurety() {
        return mButtons.get(mSelectedButton).getSurety();
    }
    
    public IUpdateHandler getUpdateHandler() {
        return mUpdateHandler;
    }
    
    private void createUpdateHandler() {
        mUpdateHandler = new IUpdateHandler() {
            @Override
            public void reset() {
                // do nothing
            }
            
            @Override
            public void onUpdate(float pSecondsElapsed) {
                // A menu moved left (negative x) puts the screen center further right in menu
                // coordinates.
                HoverMenu.this.mCameraCenter = (activity.width/2.0f) - HoverMenu.this.getX();
                if (HoverMenu.this.mAutoscrolling) {
                    // A positive distance means the screen center lies right of the target, and
                    // moving the menu right pulls it back.
                    float pDistance = (HoverMenu.this.mCameraCenter - HoverMenu.this.mButtons.get(HoverMenu.this.mSelectedButton).getCenterPosition());
                    if (Math.abs(pDistance) < 0.1f) {
                        HoverMenu.this.mAutoscrolling = false;
                    } else {
                        // The step is the remaining distance capped at the maximum, scaled by 32
                        // per second; at 60 frames per second a far target moves about 11.7 units
                        // per frame.
                        float pVelocity =  Math.min( Math.abs(pDistance), AUTOSCROLL_MAX_VELOCITY ) * (pDistance<0?-1:1);
                        float newX = HoverMenu.this.getX() + pVelocity*32.0f*pSecondsElapsed;
                        HoverMenu.this.setPosition(newX, HoverMenu.this.getY());
                    }
                }
                // Whatever width the current button sizes leave is shared equally among count + 1
                // gaps, outer edges included.
                float pGap = HoverMenu.this.mMapWidth;
                for (int i=0; i<HoverMenu.this.mButtons.size(); i++) {
                    pGap -= HoverMenu.this.mButtons.get(i).calculateSize(HoverMenu.this.mCameraCenter);
                }
                pGap = pGap / (HoverMenu.this.mButtonCount+1);
                float pLastPos = 0.0f;
                // Each call returns its right edge, so buttons are placed strictly left to right.
                for (int i=0; i<HoverMenu.this.mButtons.size(); i++) {
                    pLastPos = HoverMenu.this.mButtons.get(i).setButtonPosition(pLastPos, pGap);
                }
            }
        };
    };
    
    private void clickStarted(float pClickHandleX) {
        // Records when the touch went down and where in menu coordinates, for tap detection and
        // dragging.
        mSecondsLastClick = activity.getEngine().getSecondsElapsedTotal();
        mClickHandleX = pClickHandleX;
    }
    
    private boolean isSingleClick() {
        // True if the touch went down no more than 0.18 seconds ago.
        return mSecondsLastClick >= activity.getEngine().getSecondsElapsedTotal() - SINGLE_CLICK_SECONDS;
    }

    private void centeringButton() {
        centeringButton(-1);
    }

    /**
     * A negative index picks the button whose center is nearest the screen center, keeping the
     * earlier one on ties; with no buttons nothing changes.
     */
    private void centeringButton(int pStage) {
        if (pStage<0) {
            for (int i=0;i<mButtonCount;i++) {
                if (pStage<0) {
                    pStage = i;
                } else if (Math.abs( mCameraCenter-mButtons.get(i).getCenterPosition() )
                        < Math.abs( mCameraCenter-mButtons.get(pStage).getCenterPosition() )
                        ) {
                    pStage = i;
                }
            }
        }
        if (pStage>=0) {
            // The hook fires only on a real change, but autoscrolling is turned on either way so
            // the menu glides to the chosen center.
            if (mSelectedButton != pStage) {
                mSelectedButton = pStage;
                onButtonSelected();
            }
            mAutoscrolling = true;
        }
    }
}
