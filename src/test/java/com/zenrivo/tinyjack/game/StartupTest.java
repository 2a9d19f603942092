package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.robolectric.Shadows;

/** Jobs 1 to 4 and 14: the startup screen, its switches and popups, the back key, pausing. */
public class StartupTest extends GameTestBase {

	@Test
	public void launchShowsSplashThenStartupScreenWithHudAndMusic() {
		assertTrue(firstScene instanceof SceneSplash);
		assertSame(SceneStartup.getInstance(), activity.getEngine().getScene());
		assertSame(Hud.getInstance(), activity.getCamera().getHUD());
		assertTrue(activity.getAudio().isInitialized());
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		assertEquals(1f, music().getVolume(), 0.01f);
	}
}
