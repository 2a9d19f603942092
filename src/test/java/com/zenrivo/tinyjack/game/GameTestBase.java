package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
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

	/** Runs before the launch; a test overrides it to set up the device first. */
	protected void beforeLaunch() {
	}

	@Before
	public void startGame() throws Exception {
		// Each test has a new application, but static caches outlive it in the same class loader.
		setStatic(ActivityBase.class, "mPrefs", null);
		setStatic(ActivityBase.class, "mEditor", null);
		// Runs after the caches are cleared and before setup, so whatever it writes is what the
		// launch reads.
		beforeLaunch();
		controller = Robolectric.buildActivity(ActivityBase.class).setup();
		activity = controller.get();
		// Taken before play, so it is the scene at the launch.
		firstScene = activity.getEngine().getScene();
		// Reset after the launch: CallHome must point to this test's activity, read its id anew
		// and count requests from 0.
		setStatic(CallHome.class, "activity", activity);
		setStatic(CallHome.class, "uniqueID", null);
		setStatic(CallHome.class, "request_count", 0);
		// The splash shows for 0.1 s, then loading and the 0.8 s transition to the startup screen.
		play(1.5f);
	}

	private static void setStatic(final Class<?> pClass, final String pField, final Object pValue) throws Exception {
		final java.lang.reflect.Field field = pClass.getDeclaredField(pField);
		field.setAccessible(true);
		field.set(null, pValue);
	}

	@After
	public void finishGame() throws InterruptedException {
		// Lets the background tasks of this test (reports to the stats server) end within it.
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so this count-down runs only after the tasks queued
		// before it; the wait is at most 10 s.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, java.util.concurrent.TimeUnit.SECONDS);
		// Finishes only while an instance is still around.
		if(ActivityBase.getInstance() != null) {
			activity.finish();
		}
	}

	protected void play(final float pSeconds) {
		// Runs the main looper's tasks that fall due within this time; for example 1.5 s becomes
		// 1500 ms.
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
		// Scales camera coordinates to view pixels; for example, with a camera width of 800 and a
		// 1600 px view, x 240 becomes 480.
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX * view.getWidth() / activity.width, pY * view.getHeight() / activity.height, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Depth-first search for the first RenderSurfaceView, or null if there is none.
	 */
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

	/** From the startup screen through the stage strip and the level grid into level 1 of a stage. */
	protected SceneGame enterLevel(final int pStage) {
		// Child 4 of the startup screen opens the stage menu.
		tapCenterOf((Sprite) SceneStartup.getInstance().getChildByIndex(4), false);
		play(1f);
		final HoverMenu stages = (HoverMenu) SceneMenu.getInstance().getChildByIndex(1);
		// Tapping a stage that is not selected selects it, so this steps the selection up to
		// pStage one stage at a time.
		for(int stage = 1; stage <= pStage; stage++) {
			tapCenterOf((Sprite) stages.getChildByIndex(stage), false);
			play(1.5f);
		}
		// A tap on the selected stage opens its level grid; for stage 0 this is the only tap.
		tapCenterOf((Sprite) stages.getChildByIndex(pStage), false);
		play(1f);
		tapCenterOf(firstLevelButton(), false);
		play(1.5f);
		assertSame(SceneGame.getInstance(), activity.getScene());
		return SceneGame.getInstance();
	}

	protected Sprite firstLevelButton() {
		return (Sprite) SceneMenu.getInstance().getChildByIndex(2).getChildByIndex(0);
	}

	/** Taps the middle of an entity, turning its scene point into the camera's screen. */
	protected void tapCenterOf(final RectangularShape pShape, final boolean pInWorld) {
		float[] point = pShape.getSceneCenterCoordinates();
		if(pInWorld) {
			final Camera camera = activity.getCamera();
			// Scene point to screen point: the offset from the camera center, times the zoom, plus
			// half the screen. For example, with center 400, zoom 2 and an 800 wide screen, x 450
			// gives 50 * 2 + 400 = 500.
			point = new float[] {(point[0] - camera.getCenterX()) * camera.getZoomFactor() + activity.width / 2f, (point[1] - camera.getCenterY()) * camera.getZoomFactor() + activity.height / 2f};
		}
		tap(point[0], point[1]);
	}

	/** Taps the image of the open popup's button with the given index. */
	protected void tapPopupButton(final int pIndex) {
		final Popup popup = (Popup) Hud.getInstance().getChildScene();
		int index = 0;
		for(int i = 0; i < popup.getChildCount(); i++) {
			// Only PopupButton children are counted, so other children do not shift the index.
			if(popup.getChildByIndex(i) instanceof PopupButton && index++ == pIndex) {
				// A point 10, 10 inside the button, not its center.
				final float[] point = popup.getChildByIndex(i).convertLocalToSceneCoordinates(10, 10);
				tap(point[0], point[1]);
				return;
			}
		}
		throw new AssertionError("no popup button " + pIndex);
	}

	/** The texts of the popup that is open, in the order they were attached. */
	protected java.util.List<String> popupTexts() {
		final java.util.List<String> texts = new java.util.ArrayList<String>();
		collectTexts(Hud.getInstance().getChildScene(), texts);
		return texts;
	}

	private static void collectTexts(final Entity pEntity, final java.util.List<String> pTexts) {
		// Empty texts are skipped, so blank labels do not appear in the list.
		if(pEntity instanceof Text && ((Text) pEntity).getText().length() > 0) {
			pTexts.add(((Text) pEntity).getText().toString());
		}
		for(int i = 0; i < pEntity.getChildCount(); i++) {
			collectTexts(pEntity.getChildByIndex(i), pTexts);
		}
	}

	protected void back() {
		activity.onBackPressed();
		play(0.5f);
	}

	/** How often the sound file under mfx/sounds/ has been played. */
	protected int plays(final String pSound) {
		int count = 0;
		for(final Sound sound : activity.getEngine().getSoundManager().getSounds()) {
			// Adds up every loaded sound with this asset path.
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
