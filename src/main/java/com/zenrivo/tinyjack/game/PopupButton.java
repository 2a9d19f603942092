package com.zenrivo.tinyjack.game;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.HorizontalAlign;

/**
 * A button made of an image with an optional label below it. Its size is computed here, not from
 * the children, and Popup relies on it for layout.
 */
public class PopupButton extends Entity implements ITouchArea {

    private static ActivityBase activity;

    /**
     * Vertical gap in pixels between the image and its label.
     */
    private static final float space_image_text = 40f;

    private BitmapTextureAtlas mTexture;
    private float mWidth;
    private float mHeight;

    /**
     * Constructor text + picture (from assets/gfx)
     * @param pString Text inside the button
     * @param pPicturePath Path to the image in the assets
     */
    public PopupButton(String pString, String pPicturePath) {
        super(0,0);

        //Get instance of andengine
        activity = ActivityBase.getInstance();

        // The atlas is owned by this button and released by unload. Images larger than 1024 by 512
        // will not fit.
        mTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        TextureRegion pTextureRegionImage = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, activity, pPicturePath, 0, 0);
        activity.getTextureManager().loadTexture(mTexture);

        Sprite mPicture = new Sprite(0,0,pTextureRegionImage, activity.getVertexBufferObjectManager());
        attachChild(mPicture);

        // Width comes from the image only, so a label wider than the image extends past both sides
        // and lies outside the touchable area.
        mWidth = mPicture.getWidth();

        Text mText = new Text(0, 0, activity.mFont25, pString, new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
        attachChild(mText);
        mText.setPosition((mWidth / 2) - (mText.getWidth() / 2), mPicture.getHeight()+space_image_text);//Text is center, selon ses dimension
        // Total height is image + 40 + label; for example, a 200 px image with a 30 px label gives
        // 270.
        mHeight = mPicture.getHeight()+space_image_text+mText.getHeight();
    }

    /**
     * Constructor text + picture (external object, as a sprite)
     * @param pString Text inside the button
     * @param pSprite Sprite to be attached
     */
    public PopupButton(String pString, Sprite pSprite) {
        super(0,0);

        //Get instance of andengine
        activity = ActivityBase.getInstance();

        // With a caller-supplied sprite, mTexture stays null, so unload releases nothing and the
        // caller keeps ownership of the texture.
        attachChild(pSprite);
        mWidth = pSprite.getWidth();

        Text mText = new Text(0, 0, activity.mFont25, pString, new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
        attachChild(mText);
        mText.setPosition((mWidth / 2) - (mText.getWidth() / 2), pSprite.getHeight()+space_image_text);//Text is center, selon ses dimension
        mHeight = pSprite.getHeight()+space_image_text+mText.getHeight();
    }

    /**
     * Constructor text + picture (external object, as a rectangle)
     * @param pString Text inside the button
     * @param pRectangle Rectangle to be attached
     */
    public PopupButton(String pString, Rectangle pRectangle) {
        super(0,0);

        //Get instance of andengine
        activity = ActivityBase.getInstance();

        attachChild(pRectangle);
        mWidth = pRectangle.getWidth();

        // An empty string omits the label and the gap, so the height is just the rectangle. A null
        // string throws here.
        if(!pString.equals("")) {
            Text mText = new Text(0, 0, activity.mFont25, pString, new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
            attachChild(mText);
            mText.setPosition((mWidth / 2) - (mText.getWidth() / 2), pRectangle.getHeight() + space_image_text);//Text is center, selon ses dimension
            mHeight = pRectangle.getHeight() + space_image_text + mText.getHeight();
        } else {
            mHeight = pRectangle.getHeight();
        }
    }

    /**
     * Get full with of the button
     * @return With of the button (including text)
     */
    public float getWidth() {
        return mWidth;
    }

    /**
     * Get full height of the button
     * @return Height of the button (including text)
     */
    public float getHeight() {
        return mHeight;
    }

    /**
     * Unload the button
     */
    public void unload() {
        if (mTexture!=null) {
            activity.getTextureManager().unloadTexture(mTexture);
        }
    }

    /**
     * Check if a scene point lies inside the button
     * @param pX Coordinate X I want to check
     * @param pY Coordinate Y I want to check
     * @return True if the point is inside the button
     */
    @Override
    public boolean contains(float pX, float pY) {
        // The check uses the bounds from the stored width and height, converted to scene
        // coordinates, so it assumes no rotation or negative scale.
        return pX > this.convertLocalToSceneCoordinates(0f, 0f)[0] && pX < this.convertLocalToSceneCoordinates(mWidth, 0f)[0] && pY > this.convertLocalToSceneCoordinates(0f, 0f)[1] && pY < this.convertLocalToSceneCoordinates(0f, mHeight)[1];
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Returning false leaves the touch unhandled; subclasses override this to react to
        // presses.
        return false;
    }
}
