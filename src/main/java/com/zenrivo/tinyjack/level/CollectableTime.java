/*
 * Places a time pickup in the game scene and, if asked, a hint sprite beside it that is turned
 * against the scene's rotation so it keeps its angle on screen. Each frame the pickup tests for
 * contact with the player. On first contact it stops testing, plays its animation once, credits
 * time through collectTime and plays a sound. It then queues a one-shot handler that starts a 0.8
 * second spin, grow and fade, while a timer on the scene removes the sprite after the same 0.8
 * seconds.
 */
package com.zenrivo.tinyjack.level;

import javax.microedition.khronos.opengles.GL10;

import com.zenrivo.tinyjack.game.ActivityBase;
import com.zenrivo.tinyjack.game.Audio;
import com.zenrivo.tinyjack.game.SceneGame;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class CollectableTime {

	public static void create(float pX, float pY, boolean pShowHint) {
		
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame game = SceneGame.getInstance(); 
		
		final AnimatedSprite collectable = new AnimatedSprite(pX, pY, 32, 32, game.getTextureCollectableTime(),
				activity.getVertexBufferObjectManager());

		if (pShowHint) {
			final Sprite pHint = new Sprite(pX + 32, 16+pY - 32, game.getTextureCollectableTimeHint(),
					activity.getVertexBufferObjectManager());
			
			// The hint sits at pX + 32, so a pivot 16 pixels left of its own origin lands at pX +
			// 16, the horizontal middle of the 32-pixel pickup.
			pHint.setRotationCenter(-16, pHint.getHeight() / 2);
			
			pHint.registerUpdateHandler(new IUpdateHandler() {
				
				@Override
				public void onUpdate(float pSecondsElapsed) {
					// Applying the negated scene rotation each frame cancels the scene's turn, so
					// the hint keeps a fixed angle on screen.
					pHint.setRotation(-game.getRotation());
					if (collectable.collidesWith(game.getPlayer())) {
						if (pShowHint) {
							// Unregistering before removal stops further collision checks against
							// a sprite that is leaving the scene.
							pHint.unregisterUpdateHandler(this);
							game.removeSprite(pHint);
						}
					}	
				}
				
				@Override
				public void reset() {
				}
			});
			
			game.attachChild(pHint);
		}
		
		
		// Standard alpha blending lets the later AlphaModifier fade the pickup visibly.
		collectable.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		collectable.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			public void onUpdate(float pSecondsElapsed) {
				if (collectable.collidesWith(game.getPlayer())) {
					// Removing this handler first makes collection happen only once, even if the
					// player stays overlapped.
					collectable.unregisterUpdateHandler(this);
					// Six frames of 90 ms each, indices 0 to 5, without looping: about 540 ms in
					// total.
					collectable.animate(new long[]{90,90,90,90,90,90}, 0, 5, false);
					game.collectTime();
					activity.getAudio().playSound(Audio.SOUND_GET_TIME);
					// The next handler is queued on the update thread rather than registered
					// inside the pickup's own running update pass.
					activity.runOnUpdateThread(new Runnable() {
						
						@Override
						public void run() {
							collectable.registerUpdateHandler(new IUpdateHandler() {
								
								@Override
								public void reset() {
								}
								
								@Override
								public void onUpdate(float pSecondsElapsed) {
									// A one-shot handler that removes itself on its first frame
									// and starts the exit effect.
									collectable.unregisterUpdateHandler(this);
									activity.runOnUpdateThread(new Runnable() {
										
										@Override
										public void run() {
											// Rotation from 0 to -85 degrees over 0.8 s runs
											// alongside a 0.4 s grow from 1 to 1.5, then a 0.4 s
											// grow to 2 while alpha drops from 1 to 0. Both
											// branches end at 0.8 s.
											collectable.registerEntityModifier(new ParallelEntityModifier(
													new RotationModifier(0.8f, 0, -85),
													new SequenceEntityModifier(
															new ScaleModifier(0.4f, 1, 1.5f),
															new ParallelEntityModifier(
																	new ScaleModifier(0.4f, 1.5f, 2),
																	new AlphaModifier(0.4f, 1, 0)
																	)
															)
													));
										}
									});

									
									// The timer length matches the 0.8 s effect, so removal
									// happens as the fade finishes.
									game.registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
										
										@Override
										public void onTimePassed(TimerHandler pTimerHandler) {
											game.removeSprite(collectable);
										}
									}));
								}
							});
						}
					});	
				}	
			}
		});
		
		
		game.attachChild(collectable);		
	}
}
