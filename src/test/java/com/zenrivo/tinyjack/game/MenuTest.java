/*
 * Covers the menu side through GameTestBase: sliding and snapping the stage strip, the level
 * grid's choice between playing, scanning and refusing, and the handling of scan results. Helpers
 * reach menu pieces by child index: the stage name text is child 0, the strip child 1 and the
 * level layer child 2. scan() first checks that a scan was started with the scanner action and
 * IntentIntegrator's request code. It then answers that scan as the scanner would, either OK with
 * SCAN_RESULT or cancelled.
 */
package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The stage menu, the level grid and scanning a code. */
public class MenuTest extends GameTestBase {

	@Override
	protected void beforeLaunch() {
		// Level 2 of stage 1 already has a code; level 1 (index 0) is unlocked without one.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("level_code_0_1", "4006381333931").commit();
	}

	private SceneMenu menu() {
		return SceneMenu.getInstance();
	}

	private HoverMenu stages() {
		return (HoverMenu) menu().getChildByIndex(1);
	}

	private Sprite stage(final int pStage) {
		return (Sprite) stages().getChildByIndex(pStage);
	}

	private Entity levelsLayer() {
		return menu().getChildByIndex(2);
	}

	private String stageName() {
		return ((Text) menu().getChildByIndex(0)).getText().toString();
	}

	/**
	 * Children that are not LevelButtons are skipped, so pLevel counts buttons only.
	 */
	private SceneMenu.LevelButton level(final int pLevel) {
		final List<SceneMenu.LevelButton> buttons = new ArrayList<SceneMenu.LevelButton>();
		for(int i = 0; i < levelsLayer().getChildCount(); i++) {
			if(levelsLayer().getChildByIndex(i) instanceof SceneMenu.LevelButton) {
				buttons.add((SceneMenu.LevelButton) levelsLayer().getChildByIndex(i));
			}
		}
		return buttons.get(pLevel);
	}

	private void toLevels() {
		tapCenterOf((Sprite) SceneStartup.getInstance().getChildByIndex(4), false);
		play(1f);
		tapCenterOf(stage(0), false);
		play(1f);
	}

	private void scan(final String pResult) {
		final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
		assertEquals(195543262, started.requestCode);
		// A null result stands for a cancel, which parseActivityResult turns into a result with
		// null contents.
		if(pResult == null) {
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", pResult));
		}
		// The second of play lets the result's handling and any popup it opens finish.
		play(1f);
	}

	@Test
	public void stagesSlideSnapSelectAndOpenTheirLevels() {
		tapCenterOf((Sprite) SceneStartup.getInstance().getChildByIndex(4), false);
		play(1f);
		assertSame(menu(), activity.getScene());
		assertEquals(0, stages().getSelectedButton());
		assertEquals("learn to fly", stageName());

		tapCenterOf(stage(0), false);
		play(1f);
		// At y 0 the levels layer is on screen; after the HUD's back button it sits at minus the
		// screen height, off screen above.
		assertEquals(0f, levelsLayer().getY(), 0.01f);
		// The HUD's back button in the top right corner.
		tap(activity.width - 60, 22);
		play(1f);
		assertEquals(-activity.height, levelsLayer().getY(), 0.01f);

		// Drags the strip to the left by most of the screen; it snaps to the stage nearest the middle.
		final float[] from = stage(2).getSceneCenterCoordinates();
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		// Ten moves, 30 ms apart, carry the finger from stage 2's center toward x 0, so the strip
		// moves left before the release.
		for(int step = 1; step <= 10; step++) {
			play(0.03f);
			touch(MotionEvent.ACTION_MOVE, from[0] - from[0] * step / 10, from[1]);
		}
		touch(MotionEvent.ACTION_UP, 0, from[1]);
		play(2f);
		assertEquals(5, stages().getSelectedButton());
		assertEquals("explore the world", stageName());
		// Snapping centers the chosen button: the strip's x equals half the screen width minus
		// that button's center position.
		assertEquals(activity.width / 2f - ((HoverMenu.Button) stage(5)).getCenterPosition(), stages().getX(), 0.5f);

		tapCenterOf(stage(6), false);
		play(2f);
		assertEquals(6, stages().getSelectedButton());
		assertEquals("coming soon", stageName());
		final int clacks = plays("clack");
		// Tapping the selected "coming soon" stage again only plays one clack and leaves the
		// levels layer hidden.
		tapCenterOf(stage(6), false);
		play(1f);
		assertEquals(clacks + 1, plays("clack"));
		assertEquals(-activity.height, levelsLayer().getY(), 0.01f);
	}

	@Test
	public void levelGridStartsGameScansOrRefusesByStatusAndCode() {
		// Level 1 gets a code before the grid opens; level 2's code comes from beforeLaunch.
		activity.setPrefs().putString("level_code_0_0", "1234567812345");
		activity.savePrefs();
		toLevels();
		// Level 3 is locked and level 2 before it has a code: it can be scanned.
		tapCenterOf(level(2), false);
		assertEquals(195543262, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// Level 4 is locked and level 3 has no code: refused.
		final int clacks = plays("clack");
		tapCenterOf(level(3), false);
		assertEquals(clacks + 1, plays("clack"));
		// A refused tap starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Level 1 is unlocked and has its code: it is played.
		tapCenterOf(level(0), false);
		play(1.5f);
		assertSame(SceneGame.getInstance(), activity.getScene());
		// In a game, the joystick's parent sits 123 px above the bottom of the screen and the
		// statistics' grandparent sits at the top.
		assertEquals(activity.height - 123f, Hud.getInstance().getJoystick().getParent().getY(), 0.01f);
		assertEquals(0f, ((Entity) SceneGame.getInstance().getStatistics()).getParent().getParent().getY(), 0.01f);

		back();
		play(1f);
		assertSame(menu(), activity.getScene());
	}

	@Test
	public void scannedCodeIsStretchedSavedAndMakesTheLevelPlayable() {
		toLevels();
		tapCenterOf(level(0), false);
		// The eight-digit scan is saved for level 1 as "1234567812345".
		scan("12345678");
		assertEquals("1234567812345", activity.getPrefs().getString("level_code_0_0", ""));
		assertNull(Hud.getInstance().getChildScene());

		tapCenterOf(level(0), false);
		play(1.5f);
		assertSame(SceneGame.getInstance(), activity.getScene());
	}

	@Test
	public void badOrUsedCodesOpenTheirPopupAndCancelChangesNothing() {
		toLevels();
		// A code with letters and a seven-digit code both give "Code type not supported"; back
		// closes each popup.
		for(final String bad : new String[] {"12345abc", "1234567"}) {
			tapCenterOf(level(0), false);
			scan(bad);
			assertEquals(Arrays.asList("Code type not supported"), popupTexts());
			back();
		}
		tapCenterOf(level(0), false);
		// This code was saved for level 2 in beforeLaunch, so it is refused for level 1.
		scan("4006381333931");
		assertEquals(Arrays.asList("Code already in use"), popupTexts());
		back();

		tapCenterOf(level(0), false);
		// A cancel opens no popup, saves no code and leaves the menu in place.
		scan(null);
		assertNull(Hud.getInstance().getChildScene());
		assertEquals("", activity.getPrefs().getString("level_code_0_0", ""));
		assertNotNull(activity.getPrefs());
		assertTrue(activity.getScene() instanceof SceneMenu);
	}
}
