package com.zenrivo.tinyjack.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game in its host and prints, once a second of game time, what it shows: the scene,
 * the texts on screen, the open popup and the music. Run by the README's start command:
 * mvn -B -q test -Dtest=Play -Dseconds=5
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		// setup() runs create, start, resume and visible, so the game is up before the first
		// second is played.
		final ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
		// Without -Dseconds this plays 3 seconds; a value that is not a number throws
		// NumberFormatException.
		final int seconds = Integer.parseInt(System.getProperty("seconds", "3"));
		for(int second = 1; second <= seconds; second++) {
			// Moves the main looper's clock on by one second and runs what falls due in it, the
			// engine's ticks among them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			final List<String> texts = new ArrayList<String>();
			collectTexts((Entity) activity.getEngine().getScene(), texts);
			collectTexts(Hud.getInstance(), texts);
			final List<String> popup = new ArrayList<String>();
			// With no popup open the child scene is null, which leaves this list empty.
			collectTexts(Hud.getInstance().getChildScene(), popup);
			// Only the first music made is shown; if none was made, it prints "not loaded".
			final Music music = activity.getEngine().getMusicManager().getMusics().isEmpty() ? null : activity.getEngine().getMusicManager().getMusics().get(0);
			System.out.println("[" + second + " s] scene: " + activity.getEngine().getScene().getClass().getSimpleName()
					+ " | texts: " + texts + " | popup: " + popup
					+ " | music: " + (music == null ? "not loaded" : music.getAssetPath() + (music.isPlaying() ? " playing at volume " + music.getVolume() : " stopped")));
		}
	}

	private static void collectTexts(final Entity pEntity, final List<String> pTexts) {
		// A hidden entity hides everything under it, so its children are skipped too.
		if(pEntity == null || !pEntity.isVisible()) {
			return;
		}
		// Empty and fully transparent texts are not counted as shown.
		if(pEntity instanceof Text && ((Text) pEntity).getText().length() > 0 && ((Text) pEntity).getAlpha() > 0) {
			pTexts.add(((Text) pEntity).getText().toString());
		}
		for(int i = 0; i < pEntity.getChildCount(); i++) {
			collectTexts(pEntity.getChildByIndex(i), pTexts);
		}
	}
}
