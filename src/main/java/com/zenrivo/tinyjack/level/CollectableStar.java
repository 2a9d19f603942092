/*
 * Places a 32x32 star in the game scene that the player collects by touching it, with an optional
 * hint sprite that stays counter-rotated against the scene and disappears on contact. Each frame,
 * a collision check against the player drives collection. The first hit stops the check, plays the
 * frame animation, credits the star and plays a sound. It then queues a one-shot spin, grow and
 * fade effect and removes the sprite once that effect has run.
 */
package com.zenrivo.tinyjack.level;

import android.opengl.GLES20;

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

public class CollectableStar {

	/** Creates a collectable star and handles its collection. */
	public static void create(float pX, float pY, final boolean pShowHint) {
		final ActivityBase pActivity = ActivityBase.getInstance();
		final SceneGame pGame = SceneGame.getInstance();
		final AnimatedSprite collectable = new AnimatedSprite(pX, pY, 32, 32,
				pGame.getTextureCollectableStar(),
				pActivity.getVertexBufferObjectManager());
		if (pShowHint) {
			// The hint sits 32 px right of the star's origin. Its rotation center x of -16 lands
			// on pX + 16, the star's horizontal center, so the hint swings around the star as it
			// turns.
			final Sprite pHint = new Sprite(pX + 32, pY + 16 - 32,
					pGame.getTextureCollectableStarHint(),
					pActivity.getVertexBufferObjectManager());
			pHint.setRotationCenter(-16f, pHint.getHeight() / 2f);
			// Keeps the hint turned against the scene rotation
			pHint.registerUpdateHandler(new IUpdateHandler() {
				@Override
				public void onUpdate(float pSecondsElapsed) {
					pHint.setRotation(-pGame.getRotation());
					// If player collides with collectable make hint disappear
					// (only when hints are on)
					if (collectable.collidesWith(pGame.getPlayer())) {
						if (pShowHint) {
							pHint.unregisterUpdateHandler(this);
							pGame.removeSprite(pHint);
						}
					}
				}

				@Override
				public void reset() {
				}
			});
			pGame.attachChild(pHint);
		}
		collectable.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Handlers for the hint and the star run independently but use the same
		// collides-with-player test, so the hint and the star react on the same contact.
		collectable.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Unregistering first means collectStar and the sound fire once, even though the
				// player keeps overlapping the star for several more frames.
				if (collectable.collidesWith(pGame.getPlayer())) {
					// Unregister handler
					collectable.unregisterUpdateHandler(this);
					// Animate collection
					collectable.animate(new long[] { 70, 70, 70, 70, 70, 70,
							70, 70 }, 0, 7, false);
					pGame.collectStar();
					pActivity.getAudio().playSound(Audio.SOUND_GET_STAR);
					pActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							collectable.registerUpdateHandler(new IUpdateHandler() {
								@Override
								public void reset() {
								}

								@Override
								public void onUpdate(float pSecondsElapsed) {
									// Run the collect animation only once
									collectable.unregisterUpdateHandler(this);
									pActivity.runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											// Animate star collect
											collectable
													.registerEntityModifier(new ParallelEntityModifier(
															new RotationModifier(
																	0.8f, 0, 85),
															new SequenceEntityModifier(
																	new ScaleModifier(
																			0.4f,
																			1f,
																			1.5f),
																	new ParallelEntityModifier(
																			new ScaleModifier(
																					0.4f,
																					1.5f,
																					2f),
																			new AlphaModifier(
																					0.4f,
																					1f,
																					0f)))));
										}
									});
									// Delete
									// collectable
									// when
									// animation
									// is done
									pGame.registerUpdateHandler(new TimerHandler(
											0.8f, new ITimerCallback() {
												@Override
												public void onTimePassed(
														TimerHandler pTimerHandler) {
													pGame.removeSprite(collectable);
												}
											}));
								}
							});
						}
					});
				}
			}
		});
		pGame.attachChild(collectable);
	}

}
