/*
 * Drives the startup screen through the host from GameTestBase: it taps the screen's children by
 * index, presses back and pauses the activity controller. After each step it lets game time run
 * with play(seconds) and then checks the current scene, the popup texts, the preferences and the
 * music. The tests rely on fixed child indices (1 sound switch, 2 music switch, 3 how-to button,
 * HUD child 3 the dim layer) and on the order of the popup buttons, so reordering those children
 * breaks them.
 */
package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

/** The startup screen, its switches and popups, the back key, pausing. */
public class StartupTest extends GameTestBase {

	@Test
	public void launchShowsSplashThenStartupScreenWithHudAndMusic() {
		assertTrue(firstScene instanceof SceneSplash);
		assertSame(SceneStartup.getInstance(), activity.getEngine().getScene());
		assertSame(Hud.getInstance(), activity.getCamera().getHUD());
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		assertEquals(1f, music().getVolume(), 0.01f);
		// The full package shows no banner; without the lite package nothing is migrated yet.
		assertNull(activity.mAdView);
		assertFalse(activity.getPrefs().getBoolean("migrated_lite_to_full", false));
	}

	@Test
	public void settingSwitchesFlipAndSaveMusicAndSound() {
		// Tile indices pair up per switch: music uses 0 when on and 3 when off, and sound uses 1
		// when on and 4 when off, so each off tile sits three after its on tile.
		final AnimatedSprite musicButton = (AnimatedSprite) SceneStartup.getInstance().getChildByIndex(2);
		final AnimatedSprite soundButton = (AnimatedSprite) SceneStartup.getInstance().getChildByIndex(1);

		tapCenterOf(musicButton, false);
		play(0.5f);
		assertFalse(activity.getPrefs().getBoolean("listen_music", true));
		assertEquals(3, musicButton.getCurrentTileIndex());
		assertFalse(music().isPlaying());

		// Switching music back on gets the longer 1.5 s of game time before it is expected to play
		// at full volume.
		tapCenterOf(musicButton, false);
		play(1.5f);
		assertTrue(activity.getPrefs().getBoolean("listen_music", false));
		assertEquals(0, musicButton.getCurrentTileIndex());
		assertTrue(music().isPlaying());
		assertEquals(1f, music().getVolume(), 0.01f);

		// Clicks are counted from here, so sounds played before this point do not affect the
		// check; only the tap that switches sound back on adds one.
		final int clicks = plays("click");
		tapCenterOf(soundButton, false);
		assertFalse(activity.getPrefs().getBoolean("listen_sound", true));
		assertEquals(4, soundButton.getCurrentTileIndex());
		assertEquals("muted, the switch's own click is not played", clicks, plays("click"));
		tapCenterOf(soundButton, false);
		assertTrue(activity.getPrefs().getBoolean("listen_sound", false));
		assertEquals(1, soundButton.getCurrentTileIndex());
		assertEquals(clicks + 1, plays("click"));
	}

	@Test
	public void howToPopupOpensAboutPopupWhoseButtonClosesIt() {
		// The dim layer is fetched before any popup opens, so the same entity is checked while the
		// popups are open and after they close.
		final Entity dimLayer = Hud.getInstance().getChildByIndex(3);
		tapCenterOf((AnimatedSprite) SceneStartup.getInstance().getChildByIndex(3), false);
		play(0.5f);
		assertEquals(Arrays.asList("scan a level... and play!"), popupTexts());
		// The 400 pixel wide image fits the 512 background.
		assertSame(activity.mTextureRegionButton512, ((Sprite) Hud.getInstance().getChildScene().getChildByIndex(0)).getTextureRegion());
		assertTrue(dimLayer.isVisible());
		assertEquals(0.75f, dimLayer.getAlpha(), 0.01f);
		assertEquals(0f, Hud.getInstance().getChildScene().getY(), 0.01f);

		// Button 0 of the how-to popup replaces it with the about popup; button 0 there closes it,
		// which also hides the dim layer and leaves the startup scene current.
		tapPopupButton(0);
		play(1f);
		assertEquals(Arrays.asList("start playing now!"), popupTexts());

		tapPopupButton(0);
		play(1f);
		assertNull(Hud.getInstance().getChildScene());
		assertFalse(dimLayer.isVisible());
		assertSame(SceneStartup.getInstance(), activity.getScene());
	}

	@Test
	public void backOnStartupAsksToQuitPlayClosesQuitFinishes() {
		back();
		assertEquals(Arrays.asList("Are you sure you want to quit?"), popupTexts());
		// On the quit popup button 1 only closes it, while button 0 later finishes the activity.
		tapPopupButton(1);
		play(0.5f);
		assertNull(Hud.getInstance().getChildScene());
		assertFalse(activity.isFinishing());

		back();
		tapPopupButton(0);
		play(1f);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesTheTopPopupFirst() {
		tapCenterOf((AnimatedSprite) SceneStartup.getInstance().getChildByIndex(3), false);
		play(0.5f);
		// With a popup open, back closes that popup instead of asking to quit.
		back();
		assertNull(Hud.getInstance().getChildScene());
		assertSame(SceneStartup.getInstance(), activity.getScene());
	}

	@Test
	public void pauseStopsAndMutesFocusReloadsSettingsAndPlaysAgain() {
		controller.pause();
		assertFalse(music().isPlaying());
		assertEquals("rewound", 0, music().getPosition());
		assertFalse(activity.getAudio().getListenMusic());
		assertFalse(activity.getAudio().getListenSound());
		assertTrue("the mute is not saved", activity.getPrefs().getBoolean("listen_sound", true));

		controller.resume();
		// The settings come back only after the window gets focus again, and 1.5 s of game time
		// passes before the music is expected to play.
		activity.onWindowFocusChanged(true);
		play(1.5f);
		assertTrue(activity.getAudio().getListenMusic());
		assertTrue(activity.getAudio().getListenSound());
		assertTrue(music().isPlaying());
	}
}
