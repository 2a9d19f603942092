package com.zenrivo.tinyjack.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game from ActivityBase as a launch does and drives it as a player does: time passing
 * on the main looper, touches on the render view (given in camera coordinates) and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<ActivityBase> controller;
	protected ActivityBase activity;
	/** The engine's scene right after the launch, before any time has passed. */
	protected Object firstScene;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(ActivityBase.class).setup();
		activity = controller.get();
		firstScene = activity.getEngine().getScene();
		// The splash shows for 0.1 s, then loading and the 0.8 s transition to the startup screen.
		play(1.5f);
	}

	@After
	public void finishGame() {
		if(ActivityBase.getInstance() != null) {
			activity.finish();
		}
	}

	protected void play(final float pSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	protected void tap(final float pX, final float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
	}

	/** A touch at a point of the camera's screen, turned into the render view's pixels. */
	protected void touch(final int pAction, final float pX, final float pY) {
		final View view = renderView(activity.getWindow().getDecorView());
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX * view.getWidth() / activity.width, pY * view.getHeight() / activity.height, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static View renderView(final View pView) {
		if(pView instanceof RenderSurfaceView) {
			return pView;
		}
		if(pView instanceof android.view.ViewGroup) {
			final android.view.ViewGroup group = (android.view.ViewGroup) pView;
			for(int i = 0; i < group.getChildCount(); i++) {
				final View found = renderView(group.getChildAt(i));
				if(found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected void back() {
		activity.onBackPressed();
		play(0.5f);
	}

	/** How often the sound file under mfx/sounds/ has been played. */
	protected int plays(final String pSound) {
		int count = 0;
		for(final Sound sound : activity.getEngine().getSoundManager().getSounds()) {
			if(sound.getAssetPath().equals("sounds/" + pSound + ".ogg")) {
				count += sound.getPlayCount();
			}
		}
		return count;
	}

	protected Music music() {
		return activity.getEngine().getMusicManager().getMusics().get(0);
	}
}
