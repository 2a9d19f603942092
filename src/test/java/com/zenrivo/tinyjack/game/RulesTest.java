/*
 * Checks the game's saved progress, scanned codes and loaded assets through the activity host set
 * up by GameTestBase, reading results back from the activity's preferences. Finishing a level must
 * store the better of the old and new diamonds and tries and unlock what comes next. A scanned
 * code must be dropped when no scan is pending or when the level already has a code. Every texture
 * region and audio asset must be loaded.
 */
package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrivo.tinyjack.level.Levels;

import java.lang.reflect.Field;

import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;

/** The rules of the saved progress, the scan results and the loaded resources the game rests on. */
public class RulesTest extends GameTestBase {

	@Test
	public void levelDoneUnlocksOnceAndKeepsTheBestResult() {
		final Levels levels = Levels.getInstance();
		levels.levelDone(0, 7, 2, 3);
		assertEquals(2, levels.getLevelStatus(0, 7));
		assertEquals("the last level of a stage unlocks the next stage", 1, levels.getLevelStatus(1, 0));
		assertEquals(1, levels.getCurrentStage());

		// Worked order of best results: the stored result is 2 diamonds and 3 tries; 1 diamond is
		// lower, so nothing changes; 2 diamonds with 5 tries ties on diamonds, so tries rise to 5;
		// 4 diamonds with 1 try beats it, so both are replaced even though tries drop.
		levels.levelDone(0, 7, 1, 0);
		assertEquals("fewer stars keep the best", 2, activity.getPrefs().getInt("level_diamonds_0_7", 0));
		assertEquals(3, activity.getPrefs().getInt("tries_0_7", 0));
		levels.levelDone(0, 7, 2, 5);
		assertEquals("as many stars keep the larger tries", 5, activity.getPrefs().getInt("tries_0_7", 0));
		levels.levelDone(0, 7, 4, 1);
		assertEquals(4, activity.getPrefs().getInt("level_diamonds_0_7", 0));
		assertEquals(1, activity.getPrefs().getInt("tries_0_7", 0));

		// Level 7 of stage 5 is still marked done, but no status is written for level 0 of stage
		// 6.
		levels.levelDone(5, 7, 1, 0);
		assertEquals(2, levels.getLevelStatus(5, 7));
		assertEquals("the stage without levels has nothing to unlock", 0, activity.getPrefs().getInt("level_status_6_0", 0));
	}

	@Test
	public void aCodeWithoutAPendingScanOrForALevelWithACodeIsIgnored() {
		// No scan(stage, level) was started first, so this code has no level to go to and nothing
		// is stored.
		SceneMenu.getInstance().onReceiveCode("12345678");
		assertEquals("", activity.getPrefs().getString("level_code_0_0", ""));

		// Level 0 of stage 0 gets a saved code first, so the scan started after it is pending, yet
		// the new code neither replaces the stored one nor opens a popup.
		activity.setPrefs().putString("level_code_0_0", "4006381333931");
		activity.savePrefs();
		SceneMenu.getInstance().scan(0, 0);
		SceneMenu.getInstance().onReceiveCode("12345678");
		assertEquals("4006381333931", activity.getPrefs().getString("level_code_0_0", ""));
		assertNull(Hud.getInstance().getChildScene());
	}

	@Test
	public void everyImageAndSoundIsLoadedAndUnknownSoundsAreReported() throws Exception {
		// Each TextureRegion field of the activity except the splash region is read by reflection;
		// one with a zero size fails the test under its field name.
		for(final Field field : ActivityBase.class.getDeclaredFields()) {
			if(TextureRegion.class.isAssignableFrom(field.getType()) && !field.getName().equals("mTextureRegionSplash")) {
				final TextureRegion region = (TextureRegion) field.get(activity);
				assertTrue(field.getName(), region.getWidth() > 0 && region.getHeight() > 0);
			}
		}
		assertEquals(7, activity.mTextureRegionStages.size());
		assertEquals(75f, activity.mTextureRegionSettings.getWidth(), 0);
		// Ten sounds, eleven vocals and the music: every audio asset was found.
		assertEquals(21, activity.getEngine().getSoundManager().getSounds().size());
		assertEquals(1, activity.getEngine().getMusicManager().getMusics().size());
		// An audio id the game does not know makes loadResources return false instead of throwing.
		assertFalse(activity.getAudio().loadResources(new int[] {99}));
	}
}
