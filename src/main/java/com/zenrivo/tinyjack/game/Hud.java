/*
 * Builds the game's single heads-up overlay and slides its parts in and out of view. The
 * constructor stacks layers in draw order: the explorer layer and back button, a hud layer holding
 * the joystick parked below the screen and the statistics bar parked above it, a full-screen popup
 * dimmer, the transition sprite, and four corner pieces on top. Each show and hide method acts
 * only when its layer rests exactly at the matching end position, so calls made while a slide is
 * running are ignored. startTransition plays a two-phase spin and zoom with a callback in between
 * for swapping scenes. clear drops the shared instance so the next getInstance builds a new one.
 */
package com.zenrivo.tinyjack.game;

import android.graphics.Color;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicInOut;

public class Hud extends HUD {
    /**
     * Shared by all instances and set by the constructor before any layer is built, since every
     * builder reads sizes and textures from it.
     */
    private static ActivityBase activity;
    /**
     * Shared instance, created lazily by getInstance and dropped by clear.
     */
    private static Hud instance;

    /**
     * Base duration in seconds for every slide; each transition phase runs at 0.85 and 0.875 of
     * it.
     */
    private static final float LAYER_TRANSITION_TIME = 0.4f;
    
    /**
     * Height of the statistics bar, which hides by sitting exactly this far above the top edge.
     */
    private static final float HEIGHT_STATISTICS = 25.0f;
    /**
     * How far the joystick layer rises from just below the screen when shown.
     */
    private static final float HEIGHT_JOYSTICK = 123.0f;

    private Entity mLayerHud;
    private Entity mLayerTransition;
    private Entity mLayerPopup;
    private Entity mLayerExplorer;
    private Sprite mTransitionSprite;
    private IEntity mLayerStatistics;
    private Sprite mLayerBackButton;
    private IEntity mLayerJoystick;
    private Joystick mJoystick;
    private boolean mPopupVisible;
    /**
     * Container for the statistics from SceneGame while the bar is shown; set to null once the
     * hide slide ends.
     */
    private IEntity mLayerStatisticsFields;
    
    public static Hud getInstance() {
        if (instance==null) {
            instance = new Hud();
        }
        return instance;
    }
    
    /**
     * Later getInstance calls build a fresh overlay with new layers.
     */
    public static void clear() {
        instance = null;
    }
    
    /**
     * Children draw in the order they are attached, so the transition sprite and corners cover
     * everything and the popup dimmer covers the joystick and statistics.
     */
    private Hud() {
        super();
        
        activity = ActivityBase.getInstance();
        
        this.mLayerExplorer = new Entity();
        this.attachChild(this.mLayerExplorer);
        this.createBackButton();

        this.mLayerHud = new Entity(0,0);
        this.attachChild( this.mLayerHud );

        this.createLayerJoystick();
        this.mLayerHud.attachChild( this.mLayerJoystick );

        this.createLayerStatistics();
        this.mLayerHud.attachChild( this.mLayerStatistics );
        
        this.createPopupBackground();
        this.attachChild(this.mLayerPopup);
        
        this.createLayerTransition(activity.mTextureRegionBarcodeStar);
        this.attachChild(this.mLayerTransition);
        
        // Four tiles of one corner texture, one per screen corner, each pushed one pixel past the
        // edge; they never change, so updates are skipped.
        AnimatedSprite edge0 = new AnimatedSprite(-1, -1, activity.mTextureRegionEdges, activity.getVertexBufferObjectManager() );
        AnimatedSprite edge1 = new AnimatedSprite(activity.width-activity.mTextureRegionEdges.getWidth()+1, -1, activity.mTextureRegionEdges, activity.getVertexBufferObjectManager() );
        AnimatedSprite edge2 = new AnimatedSprite(-1, activity.height-activity.mTextureRegionEdges.getHeight()+1, activity.mTextureRegionEdges, activity.getVertexBufferObjectManager() );
        AnimatedSprite edge3 = new AnimatedSprite(activity.width-activity.mTextureRegionEdges.getWidth()+1, activity.height-activity.mTextureRegionEdges.getWidth()+1, activity.mTextureRegionEdges, activity.getVertexBufferObjectManager() );
        edge0.setCurrentTileIndex(0);
        edge1.setCurrentTileIndex(1);
        edge2.setCurrentTileIndex(2);
        edge3.setCurrentTileIndex(3);
        edge0.setIgnoreUpdate(true);
        edge1.setIgnoreUpdate(true);
        edge2.setIgnoreUpdate(true);
        edge3.setIgnoreUpdate(true);
        this.attachChild(edge0);
        this.attachChild(edge1);
        this.attachChild(edge2);
        this.attachChild(edge3);
        
    }

    public Entity getLayerExplorer() {
        return this.mLayerExplorer;
    }
    
    public Joystick getJoystick() {
        return this.mJoystick;
    }
    
    /**
     * Puts the back button in the top-right corner; a touch-down calls goBack and every touch on
     * it is reported as handled.
     */
    private void createBackButton() {
        this.mLayerBackButton = new Sprite(activity.width - activity.mTextureRegionBackButton.getWidth(), 0, activity.mTextureRegionBackButton, activity.getVertexBufferObjectManager() ) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if( pSceneTouchEvent.isActionDown() ) {
                    activity.goBack();
                    
                }   
                return true;
            }
        };
        this.registerTouchArea( this.mLayerBackButton );
        this.attachChild( this.mLayerBackButton );

    }
    
    /**
     * The transition sprite is centered on screen with scaling and rotation around its middle, so
     * it grows and spins in place; it starts almost invisible and its layer stays hidden and
     * frozen until a transition runs.
     */
    private void createLayerTransition(TextureRegion pTextureRegion) {
        this.mLayerTransition = new Entity(0,0);
        this.mTransitionSprite = new Sprite(activity.width/2.0f-pTextureRegion.getWidth()/2, activity.height/2.0f-pTextureRegion.getHeight()/2, pTextureRegion, activity.getVertexBufferObjectManager() );
        this.mTransitionSprite.setScaleCenter(pTextureRegion.getWidth()/2.0f, pTextureRegion.getHeight()/2.0f);
        this.mTransitionSprite.setRotationCenter(pTextureRegion.getWidth()/2.0f, pTextureRegion.getHeight()/2.0f);
        this.mTransitionSprite.setColor(0.8f, 0.2f, 0.2f);
        this.mTransitionSprite.setScale(0.001f);
        this.mLayerTransition.attachChild(this.mTransitionSprite);
        this.mLayerTransition.setVisible(false);
        this.mLayerTransition.setIgnoreUpdate(true);
    }
    
    /**
     * The sprite tint comes from an Android color int with alpha ignored.
     */
    public void startTransition(int pColor, final ICallback pCallbackSceneChange, final ICallback pCallbackFinished) {
        this.mTransitionSprite.setColor( (Color.red(pColor)/255.0f), (Color.green(pColor)/255.0f), (Color.blue(pColor)/255.0f) );
        this.mLayerTransition.setVisible(true);
        this.mLayerTransition.setIgnoreUpdate(false);
        // Phase one grows the sprite from 0.01 to 16 over 0.34 s while spinning 0 to 80 degrees
        // over 0.35 s; the listener sits on the longer rotation, so growing has finished before
        // the scene callback fires.
        this.mTransitionSprite.registerEntityModifier(
            new ParallelEntityModifier(
                new ScaleModifier( LAYER_TRANSITION_TIME*0.85f, 0.01f, 16f ),
                new RotationModifier( LAYER_TRANSITION_TIME*0.875f, 0, 80, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        // Replace scene here while animation is running
                        if (pCallbackSceneChange!=null) {
                            // The callback's boolean result is not used; a null callback is
                            // skipped.
                            pCallbackSceneChange.run();
                        }
                        // Phase two reverses the zoom from 16 back to 0.01 and keeps spinning from
                        // 80 to 160 degrees.
                        Hud.this.mTransitionSprite.registerEntityModifier(
                            new ParallelEntityModifier(
                                new ScaleModifier( LAYER_TRANSITION_TIME*0.85f, 16f, 0.01f ),
                                new RotationModifier( LAYER_TRANSITION_TIME*0.875f, 80, 160, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        // Only after the sprite has shrunk back is the layer
                                        // hidden and frozen, and then the finished callback runs
                                        // if given.
                                        Hud.this.mLayerTransition.setVisible(false);
                                        Hud.this.mLayerTransition.setIgnoreUpdate(true);
                                        if (pCallbackFinished!=null) {
                                            pCallbackFinished.run();
                                        }
                                    }
                                })
                            )
                        );
                    }
                })
            )
        );
    }
    
    /**
     * The bar starts fully above the screen with a black background.
     */
    private void createLayerStatistics() {
        this.mLayerStatistics = new Entity(0, -HEIGHT_STATISTICS);
        Rectangle pStatsBackground = new Rectangle(0, 0, activity.width, HEIGHT_STATISTICS, activity.getVertexBufferObjectManager() );
        pStatsBackground.setColor(0.0f, 0.0f, 0.0f);
        pStatsBackground.setIgnoreUpdate(true);
        this.mLayerStatistics.attachChild(pStatsBackground);
        
        // Corner pieces hang at the bar's bottom edge so they move with it.
        AnimatedSprite edge0 = new AnimatedSprite(-1, HEIGHT_STATISTICS-1, activity.mTextureRegionEdges, activity.getVertexBufferObjectManager() );
        AnimatedSprite edge1 = new AnimatedSprite(activity.width-activity.mTextureRegionEdges.getWidth()+1, HEIGHT_STATISTICS-1, activity.mTextureRegionEdges, activity.getVertexBufferObjectManager() );
        edge0.setCurrentTileIndex(0);
        edge1.setCurrentTileIndex(1);
        edge0.setIgnoreUpdate(true);
        edge1.setIgnoreUpdate(true);
        this.mLayerStatistics.attachChild(edge0);
        this.mLayerStatistics.attachChild(edge1);
    }
    
    /**
     * Acts only when the bar is fully hidden; it attaches a fresh container holding the statistics
     * from SceneGame, slides the bar down to 0 and at the same time slides the back button up off
     * screen by its own height.
     */
    public void showStatistics() {
        if (this.mLayerStatistics.getY()==-HEIGHT_STATISTICS) {
            this.mLayerStatisticsFields = new Entity(0,0);
            this.mLayerStatisticsFields.attachChild( SceneGame.getInstance().getStatistics() );
            this.mLayerStatistics.attachChild(this.mLayerStatisticsFields);
            this.mLayerStatistics.registerEntityModifier(
                    new MoveModifier( LAYER_TRANSITION_TIME, 0, 0, -HEIGHT_STATISTICS, 0, EaseCubicInOut.getInstance())
            );
            this.mLayerBackButton.registerEntityModifier(
                    new MoveModifier( LAYER_TRANSITION_TIME, this.mLayerBackButton.getX(), this.mLayerBackButton.getX() , 0, -this.mLayerBackButton.getHeight(), EaseCubicInOut.getInstance())
            );
        }
    }
    
    /**
     * Acts only when the bar is fully shown; it slides the bar back up and the back button back
     * down, and when the bar's slide ends it empties the container and drops the reference so the
     * next show builds a new one.
     */
    public void hideStatistics() {
        if (this.mLayerStatistics.getY()==0) {
            this.mLayerStatistics.registerEntityModifier(
                    new MoveModifier( LAYER_TRANSITION_TIME, 0, 0, 0, -HEIGHT_STATISTICS, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }
                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            Hud.this.mLayerStatisticsFields.detachChildren();
                            Hud.this.mLayerStatisticsFields = null;
                            }
                        }, EaseCubicInOut.getInstance())
            );
            this.mLayerBackButton.registerEntityModifier(
                    new MoveModifier( LAYER_TRANSITION_TIME, this.mLayerBackButton.getX(), this.mLayerBackButton.getX() , -this.mLayerBackButton.getHeight(), 0, EaseCubicInOut.getInstance())
            );
        } 
    }
    
    /**
     * The joystick layer starts at the bottom edge, out of view, and each joystick action is
     * forwarded to SceneGame.
     */
    private void createLayerJoystick() {
        this.mLayerJoystick = new Entity(0, activity.height);
        this.mJoystick = new Joystick() {
            @Override
            public void onAction(int pAction) {
                SceneGame.getInstance().setJoystickAction(pAction);
            }
        };
        this.mLayerJoystick.attachChild(this.mJoystick);
    }

    /**
     * Registers both controls as touch areas before the layer slides up into view, and only when
     * it rests fully hidden.
     */
    public void showJoystick() {
        if (this.mLayerJoystick.getY() == activity.height) {
            this.registerTouchArea( this.mJoystick.mControllerDirection );
            this.registerTouchArea( this.mJoystick.mControllerJump );
            this.mLayerJoystick.registerEntityModifier(
                    new MoveModifier( LAYER_TRANSITION_TIME, 0, 0, activity.height, activity.height-HEIGHT_JOYSTICK, EaseCubicInOut.getInstance())
            );
        } 
    }
    
    /**
     * Unregisters both controls first, so they cannot be touched while the layer slides down out
     * of view.
     */
    public void hideJoystick() {
        if (this.mLayerJoystick.getY() == activity.height-HEIGHT_JOYSTICK) {
            this.unregisterTouchArea( this.mJoystick.mControllerDirection );
            this.unregisterTouchArea( this.mJoystick.mControllerJump );
            this.mLayerJoystick.registerEntityModifier(
                    new MoveModifier( LAYER_TRANSITION_TIME, 0, 0, activity.height-HEIGHT_JOYSTICK, activity.height, EaseCubicInOut.getInstance())
            );
        } 
    }
    
    /**
     * A full-screen black rectangle that starts fully transparent, hidden and frozen.
     */
    private void createPopupBackground() {
        this.mLayerPopup = new Rectangle(0, 0, activity.width, activity.height, activity.getVertexBufferObjectManager() );
        this.mLayerPopup.setColor(0.0f, 0.0f, 0.0f);
        this.mLayerPopup.setAlpha(0.0f);
        this.mLayerPopup.setVisible(false);
        this.mLayerPopup.setIgnoreUpdate(true);
        this.mPopupVisible = false;
    }
    
    /**
     * The flag is set when the fade in starts, so hidePopup during the fade still hides the layer.
     */
    public void showPopup() {
        // Fades the dimmer from transparent to 75% black over 0.3 s; a second call while shown
        // does nothing.
        if (!this.mPopupVisible) {
            this.mPopupVisible = true;
            this.mLayerPopup.setIgnoreUpdate(false);
            this.mLayerPopup.setVisible(true);
            this.mLayerPopup.registerEntityModifier( new AlphaModifier(0.3f, 0.0f, 0.75f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier,
                        IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier,
                        IEntity pItem) {
                }
            }) );
        }
    }

    /**
     * Fades from 75% to transparent over 0.3 s, always starting at 75%; visibility and the flag
     * are reset only when the fade ends, so showPopup during the fade-out is ignored.
     */
    public void hidePopup() {
        if (this.mPopupVisible) {
            this.mLayerPopup.setIgnoreUpdate(false);
            this.mLayerPopup.registerEntityModifier( new AlphaModifier(0.3f, 0.75f, 0.0f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier,
                        IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier,
                        IEntity pItem) {
                    Hud.this.mLayerPopup.setVisible(false);
                    Hud.this.mLayerPopup.setIgnoreUpdate(true);
                    Hud.this.mPopupVisible = false;
                }
            }) );
        }
    }
    
}
