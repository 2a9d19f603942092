/*
 * Shows a splash image at half the screen's width and height, centred on black. On pause it
 * removes the image and has the activity release the splash textures.
 */
package com.zenrivo.tinyjack.game;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;

public class SceneSplash extends SceneGeneric{
	private static ActivityBase activity;
	private Sprite mSplashSprite;
	
	public SceneSplash(){
		activity = ActivityBase.getInstance();
		
		this.setBackground(new Background(0, 0, 0));
		
		mSplashSprite = new Sprite(0, 0, activity.mTextureRegionSplash, activity.getVertexBufferObjectManager());
		mSplashSprite.setSize(activity.width / 2f, activity.height / 2f);
		mSplashSprite.setPosition(activity.width / 2f - mSplashSprite.getWidthScaled() / 2, activity.height / 2f - mSplashSprite.getHeightScaled() / 2);
		this.attachChild(mSplashSprite);
	}
	/* super class methods implementation */
	@Override
	public void pauseScene() {
		// The removal is queued on the engine's update thread, where AndEngine expects changes to
		// the scene graph.
		activity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				SceneSplash.this.detachChild(mSplashSprite);
				activity.cleanSplashTextures();
			}
		});
	}
}
