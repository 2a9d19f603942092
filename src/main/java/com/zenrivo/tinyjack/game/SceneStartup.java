/*
 * Builds the title screen: a background image, a play button that opens the level menu, and three
 * buttons sharing the settings texture. Those three toggle music, toggle sound or open a two-page
 * help popup. Every button reacts only to the down event of a touch. A single instance comes from
 * getInstance, and clear discards it so the next call builds a fresh screen.
 */
package com.zenrivo.tinyjack.game;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class SceneStartup extends SceneGeneric{
	private static SceneStartup instance;
	private ActivityBase activity;
	
	private AnimatedSprite mBtnMusic, mBtnSound, mBtnAbout;

	final int MENU_START = 0;

	private SceneStartup(){
		activity = ActivityBase.getInstance();
		
		this.setBackground(new Background(1, 1,1));
		
		Sprite pBackgroundImage = new Sprite(15, 20, activity.mTextureRegionStartup, activity.getVertexBufferObjectManager());
		this.attachChild(pBackgroundImage);
		
		// Right-aligned at y 170; a touch switches to the level menu.
		Sprite pBtnPlay = new Sprite(activity.width - activity.mTextureRegionPlay.getWidth(), 170, activity.mTextureRegionPlay, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					activity.getAudio().playSound(Audio.SOUND_CLICK);
					activity.setCurrentScene(SceneMenu.getInstance(), -1, null);
				}
				return true;
			}
		};

		// The three settings buttons sit 100 apart along the bottom edge, each showing one tile of
		// the shared settings texture.
		mBtnMusic = new AnimatedSprite(activity.width - 300, activity.height - 100, activity.mTextureRegionSettings, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					// Settings are reloaded before the flip, and the tile is then set from the new
					// state: 0 when music is on, 3 when off.
					activity.getAudio().loadSettings();
					activity.getAudio().setListenMusic(!activity.getAudio().getListenMusic(), true);
					activity.getAudio().playSound(Audio.SOUND_CLICK);
					mBtnMusic.setCurrentTileIndex(activity.getAudio().getListenMusic() ? 0 : 3);
				}
				return true;
			}
		};
		// The same tile rule runs at construction so the icon matches the stored setting from the
		// start.
		mBtnMusic.setCurrentTileIndex(activity.getAudio().getListenMusic() ? 0 : 3);

		mBtnSound = new AnimatedSprite(activity.width - 200, activity.height - 100, activity.mTextureRegionSettings, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					activity.getAudio().loadSettings();
					activity.getAudio().setListenSound(!activity.getAudio().getListenSound(), true);
					activity.getAudio().playSound(Audio.SOUND_CLICK);
					// Sound uses tile 1 when on and 4 when off.
					mBtnSound.setCurrentTileIndex(activity.getAudio().getListenSound() ? 1 : 4);
				}
				return true;
			}
		};
		mBtnSound.setCurrentTileIndex(activity.getAudio().getListenSound() ? 1 : 4);

		mBtnAbout = new AnimatedSprite(activity.width - 100, activity.height - 100, activity.mTextureRegionSettings, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					activity.getAudio().playSound(Audio.SOUND_CLICK);
					
					// The first popup's button opens a second popup, whose button closes through
					// activity.goBack.
					Popup pPopup = new Popup(activity.getCamera());
					pPopup.addButton(new PopupButton(
							"scan a level... and play!",
							"popups/howto.png"){
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
							if(pSceneTouchEvent.isActionDown()){
								activity.getAudio().playSound(Audio.SOUND_CLICK);
								
								Popup pPopup = new Popup(activity.getCamera());
								pPopup.addButton(new PopupButton(
										"start playing now!",
										"popups/about.png"){
									@Override
									public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
										if(pSceneTouchEvent.isActionDown()){
											activity.getAudio().playSound(Audio.SOUND_CLICK);
											activity.goBack();
										}
										return true;
									}
								});
								activity.setPopup(pPopup.build(), true);
							}
							return true;
						}
					});
					activity.setPopup(pPopup.build(), true);
				}
				return true;
			}
		};
		// The about button always shows tile 2.
		mBtnAbout.setCurrentTileIndex(2);
		
		// Each button is attached for drawing and registered as a touch area; without registration
		// its onAreaTouched would never be called. The background image is only attached.
		for(Shape pBtn : new Shape[]{mBtnSound, mBtnMusic, mBtnAbout, pBtnPlay}){
			this.attachChild(pBtn);
			this.registerTouchArea(pBtn);
		}

		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}
	
	public static SceneStartup getInstance(){
		// Built lazily on first use; clear resets this so a later call rebuilds the screen.
		if(instance == null)
			instance = new SceneStartup();
		return instance;
	}
	
	
	
	public static void clear(){
		instance = null;
	}
}
