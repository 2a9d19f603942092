/*
 * Shows a centred dialog as a camera-bound scene. Callers add buttons and optional text, then call
 * build once to attach a background, the buttons and the text, and slide the scene into place over
 * 0.25 s. The background region is picked from the summed button widths. clearPopup slides the
 * scene out, and only when that motion ends does it unload each button's texture and call back().
 * Buttons or text added after build are not shown.
 */
package com.zenrivo.tinyjack.game;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class Popup extends CameraScene {

    private static ActivityBase activity;
    /**
     * The first two buttons each move half their width plus this gap from centre. With widths 200
     * and 160 on an 800 px screen they span 188..388 and 412..572, 24 px apart.
     */
    private static float buttonspace = 12f;

    private ArrayList<PopupButton> mButtons;
    /**
     * Starts empty and build only skips null, so a popup without addText still gets an empty Text.
     */
    private String mText;

    /**
     * Constructor
     * @param pCamera Camera to attach the popup
     */
    public Popup(Camera pCamera) {
        super(pCamera);

        //Initialize andengine
        activity = ActivityBase.getInstance();

        //Initialize variable
        mButtons = new ArrayList<PopupButton>();
        mText = "";

        // No background fill, so the scene beneath stays visible around the popup.
        setBackgroundEnabled(false);
    }

    /***********************************************************
     * PUBLIC METHODS
     ***********************************************************/
    /**
     * Add new button to the popup
     * @param pButton Button to be attaced
     */
    public void addButton(PopupButton pButton) {
        mButtons.add(pButton);
    }

    /**
     * Build the popup with setted values, make the UI
     * @return Reference of "this", the current popup object
     */
    public Popup build() {
        TextureRegion pTextureRegionBackground = activity.mTextureRegionButton768;
        // Gaps are not counted: two 200 px buttons sum to 400 and pick the 512 region.
        if(calculateWidth() < 256f) {
            pTextureRegionBackground = activity.mTextureRegionButton256;
        } else if(calculateWidth() < 512f) {
            pTextureRegionBackground = activity.mTextureRegionButton512;
        }

        Sprite pButtonBackground = new Sprite((activity.width/2f)-(pTextureRegionBackground.getWidth()/2), (activity.height/2f)-(pTextureRegionBackground.getHeight()/2), pTextureRegionBackground, activity.getVertexBufferObjectManager());
        attachChild(pButtonBackground);

        int i = 0;
        for(PopupButton pListedButton: mButtons) {
            pListedButton.setX((activity.width/2f)-(pListedButton.getWidth()/2));
            // A single button stays centred; with several, only the first two are moved apart.
            if(mButtons.size() > 1) {
                if (i == 0) {
                    pListedButton.setX(pListedButton.getX() - (pListedButton.getWidth() / 2) - buttonspace);
                }
                if (i == 1) {
                    pListedButton.setX(pListedButton.getX() + (pListedButton.getWidth() / 2) + buttonspace);
                }
                i++;
            }

            pListedButton.setY((activity.height/2f)-(pListedButton.getHeight()/2));
            attachChild(pListedButton);
            // Touch hits are tested with PopupButton.contains against the position set above.
            registerTouchArea(pListedButton);
        }

        if(mText!=null) {
            Text pText = new Text(0, 0, activity.mFont25, mText, new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
            attachChild(pText);
            pText.setPosition((activity.width/2f)-(pText.getWidth()/2),(activity.height/2f)+80f);
        }

        // Starts at the same offset the slide-in modifier begins from.
        this.setY(-activity.height);
        registerEntityModifier(new MoveModifier(0.25f,
                0f,
                0f,
                -activity.height,
                0f));

        return this;
    }

    /**
     * Calculate the total width of the buttons
     * @return Sum of the buttons widths
     */
    private float calculateWidth() {
        float pWidth = 0f;
        for(PopupButton pListedButton: mButtons) {
            pWidth += pListedButton.getWidth();
        }
        return pWidth;
    }

    /**
     * Clear the popup with modifier
     */
    public void clearPopup() {
        registerEntityModifier(new MoveModifier(0.25f,
                0f,
                0f,
                0f,
                activity.height, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                // Textures are released only after the slide-out ends, so the buttons stay drawn
                // while moving.
                for (PopupButton pListedButton : mButtons) {
                    pListedButton.unload();
                }
                back();
            }
        }));
    }

    /**
     * Attach big text
     * @param pString Text related to the popup (center)
     */
    public void addText(String pString) {
        mText = pString;
    }
}
