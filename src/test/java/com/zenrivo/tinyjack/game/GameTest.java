/*
 * Plays real levels through GameTestBase. Before launch, level 1 of each of six stages gets status
 * 1 and a code. The tests then move the player's physics body directly, press the joystick and the
 * jump button, and read outcomes from the preferences, the statistics bar and the HUD's child
 * scenes. Helpers pick pieces out of the game scene's children by type, texture region and
 * position, and placePlayer moves jointed sensors along with the body. Two tests answer the report
 * sent when a level ends: one through StatsServer, one through a bare HttpServer on the port of
 * the tinyjack.home_url system property.
 */
package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.sun.net.httpserver.HttpServer;

import com.zenrivo.tinyjack.level.Levels;
import com.zenrivo.tinyjack.stats.StatsServer;
import com.zenrivo.tinyjack.level.Platform;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Playing a level, dying, too many tries and finishing. */
public class GameTest extends GameTestBase {
	private static final String CODE = "4006381333931";

	@Override
	protected void beforeLaunch() {
		// Stages 0 to 5 each get status 1 and a code on level index 0, so enterLevel reaches level
		// 1 of any stage without a scan.
		for(int stage = 0; stage < 6; stage++) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("level_status_" + stage + "_0", 1).putString("level_code_" + stage + "_0", CODE).commit();
		}
	}

	private AnimatedSprite star(final SceneGame pGame) {
		for(int i = 0; i < pGame.getChildCount(); i++) {
			// Many children are AnimatedSprites, so the star is matched by texture region
			// identity; the first match in child order is returned.
			if(pGame.getChildByIndex(i) instanceof AnimatedSprite && ((AnimatedSprite) pGame.getChildByIndex(i)).getTextureRegion() == activity.mTextureRegionCollectableStar) {
				return (AnimatedSprite) pGame.getChildByIndex(i);
			}
		}
		return null;
	}

	/** The first bottom platform that starts right of the given x, as {left, right, top}. */
	private float[] groundRightOf(final SceneGame pGame, final float pX) {
		for(int i = 0; i < pGame.getChildCount(); i++) {
			if(pGame.getChildByIndex(i) instanceof Rectangle) {
				final Rectangle bar = (Rectangle) pGame.getChildByIndex(i);
				// A bottom bar is a Rectangle whose height equals Platform.BAR_LENGTH and whose y
				// lies below 625; the first in child order with x beyond pX wins, not the nearest
				// one.
				if(bar.getHeight() == Platform.BAR_LENGTH && bar.getY() > 625 && bar.getX() > pX) {
					return new float[] {bar.getX(), bar.getX() + bar.getWidth(), bar.getY()};
				}
			}
		}
		return null;
	}

	/** The clock of the statistics bar in seconds. */
	private int seconds() {
		final String time = statisticsText(3);
		// Reads the last five characters as mm:ss; a text ending in "01:07" gives 1 * 60 + 7 = 67
		// seconds.
		return Integer.parseInt(time.substring(time.length() - 5, time.length() - 3)) * 60 + Integer.parseInt(time.substring(time.length() - 2));
	}

	private Entity statistics() {
		return (Entity) SceneGame.getInstance().getStatistics();
	}

	private String statisticsText(final int pIndex) {
		return ((Text) statistics().getChildByIndex(pIndex)).getText().toString();
	}

	/** Puts the player's body, and the sensors welded to it, with its center at a point of the map. */
	private void placePlayer(final float pX, final float pY) {
		final Body body = SceneGame.getInstance().getPlayerBody();
		// Map pixels become physics units by dividing by 32, so x 640 is 20. Every jointed body
		// gets the same offset so the welded sensors keep their place on the player.
		final float dx = pX / 32f - body.getPosition().x, dy = pY / 32f - body.getPosition().y;
		for(final JointEdge joint : body.getJointList()) {
			joint.other.setTransform(joint.other.getPosition().x + dx, joint.other.getPosition().y + dy, joint.other.getAngle());
		}
		body.setTransform(pX / 32f, pY / 32f, body.getAngle());
		// Zeroing the velocity means the teleported body starts from rest and carries no momentum
		// from before.
		body.setLinearVelocity(0, 0);
	}

	/**
	 * Camera-screen points: RIGHT_X is held to run right and JUMP_X is tapped to jump, both at
	 * height PAD_Y.
	 */
	private static final float RIGHT_X = 240, LEFT_X = 80, JUMP_X = 773, PAD_Y = 420;

	@Test
	public void playerRunsJumpsCollectsAStarTurnsGravityAndTheClockRuns() {
		final SceneGame game = enterLevel(0);
		final Player player = game.getPlayer();
		assertEquals("World 1 Level 1", statisticsText(1));
		assertTrue(game.getChildCount() > 50);

		touch(MotionEvent.ACTION_DOWN, RIGHT_X, PAD_Y);
		play(0.5f);
		touch(MotionEvent.ACTION_UP, RIGHT_X, PAD_Y);
		// Half a second of holding right moves the player past x 30 with a rightward speed above
		// 3.
		assertTrue(player.getX() > 30);
		assertTrue(game.getPlayerBody().getLinearVelocity().x > 3);

		// Puts the player on the ground near the start and waits a second, so the standing height
		// is taken at rest.
		placePlayer(30, 700);
		play(1f);
		final float standing = player.getY();
		tap(JUMP_X, PAD_Y);
		play(0.2f);
		assertTrue(player.getY() < standing - 20);

		final AnimatedSprite star = star(game);
		final float[] starCenter = star.getSceneCenterCoordinates();
		placePlayer(starCenter[0], starCenter[1]);
		play(0.1f);
		// Tile index 1 of the first statistics child shows the star was counted within 0.1 s,
		// while the star itself is removed only within the following second.
		assertEquals(1, ((AnimatedSprite) statistics().getChildByIndex(0)).getCurrentTileIndex());
		play(1f);
		assertNull(star.getParent());

		// At (600, 400) the player reaches a high bar, which turns gravity to point up, i.e.
		// negative y.
		placePlayer(600, 400);
		play(0.2f);
		assertTrue(game.getPhysicsWorld().getGravity().y < 0);

		assertTrue(seconds() >= 3);
	}

	@Test
	public void fallingIntoAGapCountsATryAndRespawnsAtHomeOrCheckpointWithItsTime() {
		final SceneGame game = enterLevel(0);
		touch(MotionEvent.ACTION_DOWN, RIGHT_X, PAD_Y);
		// 1.6 s of running right carries the player into the first gap; the 2 s after that cover
		// the fall, the death and the respawn.
		play(1.6f);
		touch(MotionEvent.ACTION_UP, RIGHT_X, PAD_Y);
		play(2f);
		assertEquals(1, activity.getPrefs().getInt("tries_total_0_0", 0));
		// One try is saved, but the bar counts the try under way, so it reads one more than the
		// saved total.
		assertEquals("Tries 2", statisticsText(2));
		// With no checkpoint passed, the player respawns at home, near x 21.
		assertEquals(21f, game.getPlayer().getSceneCenterCoordinates()[0], 5f);
		assertTrue("the clock went back to 00:00 at the death", seconds() <= 2);

		// Standing 25 px inside the first ground right of x 2820, 30 px above its top, passes the
		// checkpoint that the later respawn at x 2790 relies on.
		final float[] ground = groundRightOf(game, 2820);
		placePlayer(ground[0] + 25, ground[2] - 30);
		play(0.1f);
		final int checkpointSeconds = seconds();
		play(3f);
		// 10 px past that ground's right end and at y 1200, the player is below the ground and
		// falls to death.
		placePlayer(ground[1] + 10, 1200);
		play(1.5f);
		assertEquals(2, activity.getPrefs().getInt("tries_total_0_0", 0));
		assertEquals(2790f, game.getPlayer().getSceneCenterCoordinates()[0], 5f);
		// After 3 more seconds of play the clock still reads at most two seconds past
		// checkpointSeconds, because it restarts from the time saved at the checkpoint.
		assertTrue("the clock went back to the checkpoint's time", seconds() <= checkpointSeconds + 2);
	}

	/** The first piece below the upper half showing the given image, or of the given type. */
	private Sprite lowerPiece(final SceneGame pGame, final Class<?> pType, final Object pTextureRegion) {
		for(int i = 0; i < pGame.getChildCount(); i++) {
			final Entity child = pGame.getChildByIndex(i);
			// Only pieces centered below y 600 count. A null texture region matches any piece of
			// the given type.
			if(pType.isInstance(child) && (pTextureRegion == null || ((Sprite) child).getTextureRegion() == pTextureRegion) && ((Sprite) child).getSceneCenterCoordinates()[1] > 600) {
				return (Sprite) child;
			}
		}
		return null;
	}

	private void touchAndDie(final Sprite pPiece, final float pSeconds, final String pTriesKey, final int pTries) {
		final float[] center = pPiece.getSceneCenterCoordinates();
		placePlayer(center[0], center[1]);
		play(pSeconds);
		assertEquals(pTries, activity.getPrefs().getInt(pTriesKey, 0));
	}

	@Test
	public void stingsFluidBulletsAndEnemiesKill() {
		SceneGame game = enterLevel(2);
		// A sting kills within 1.5 s, so the first try is saved.
		touchAndDie(lowerPiece(game, Sprite.class, activity.mTextureRegionTrapsSting), 1.5f, "tries_total_2_0", 1);
		// The player sinks into the fluid for 2.4 s before dying.
		touchAndDie(lowerPiece(game, AnimatedSprite.class, activity.mTextureRegionTrapsFluid), 1.5f, "tries_total_2_0", 1);
		// Another 1.5 s makes 3 s in the fluid, which passes its 2.4 s delay, so the second try is
		// saved.
		play(1.5f);
		assertEquals(2, activity.getPrefs().getInt("tries_total_2_0", 0));

		// Three backs and a second bring the game back to the startup screen that enterLevel
		// starts from.
		back();
		back();
		back();
		play(1f);
		game = enterLevel(3);
		touchAndDie(lowerPiece(game, Sprite.class, activity.mTextureRegionBullet), 1.5f, "tries_total_3_0", 1);

		back();
		back();
		back();
		play(1f);
		game = enterLevel(4);
		// Enemies are matched by class alone, so no texture region is given.
		touchAndDie(lowerPiece(game, EnemySprite.class, null), 1.5f, "tries_total_4_0", 1);
	}

	@Test
	public void thirtyFirstTryOffersToKeepTryingOrToRebuildWithANewScan() {
		// With 29 tries saved, the fall at y 1200 makes the next try the thirty-first, which opens
		// the dialog and resets the saved total to 0.
		activity.setPrefs().putInt("tries_total_0_0", 29);
		activity.savePrefs();
		final SceneGame game = enterLevel(0);
		placePlayer(200, 1200);
		play(1f);
		final Scene dialog = Hud.getInstance().getChildScene();
		assertTrue(dialog instanceof CameraScene);
		assertEquals(0, activity.getPrefs().getInt("tries_total_0_0", -1));
		// Child 1 of the dialog keeps trying: the dialog closes and the same game scene stays.
		tapCenterOf((Sprite) dialog.getChildByIndex(1), false);
		play(0.5f);
		assertNull(Hud.getInstance().getChildScene());
		assertSame(game, activity.getScene());

		// Back in the level grid and into the level again, it is one try short of 31 once more.
		activity.setPrefs().putInt("tries_total_0_0", 29);
		activity.savePrefs();
		back();
		play(1f);
		tapCenterOf(firstLevelButton(), false);
		play(1.5f);
		placePlayer(200, 1200);
		play(1f);
		// Child 2 of the dialog rebuilds the level: its saved code is emptied, a scan is started
		// and the menu is shown.
		tapCenterOf((Sprite) Hud.getInstance().getChildScene().getChildByIndex(2), false);
		play(1.5f);
		assertEquals("", activity.getPrefs().getString("level_code_0_0", null));
		// 195543262 is IntentIntegrator.REQUEST_CODE, so the scanner was started.
		assertEquals(195543262, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertSame(SceneMenu.getInstance(), activity.getScene());
	}

	/** Collects a star of level 1 and drops the player onto the last bar, the finish. */
	private void finishLevel1WithOneStar() {
		final SceneGame game = enterLevel(0);
		final float[] star = star(game).getSceneCenterCoordinates();
		placePlayer(star[0], star[1]);
		play(0.1f);
		// x 5670 at y 700 drops the player onto the last bar, and the second that follows lets the
		// finish register.
		placePlayer(5670, 700);
		play(1f);
	}

	@Test
	public void touchingTheFinishScoresUnlocksTheNextLevelAndShowsTheResult() {
		finishLevel1WithOneStar();
		// Status 2 marks the finished level, and status 1 on the next level unlocks it in both the
		// preferences and the level table.
		assertEquals(2, activity.getPrefs().getInt("level_status_0_0", 0));
		assertEquals(1, activity.getPrefs().getInt("level_status_0_1", 0));
		assertEquals(1, Levels.getInstance().getLevelStatus(0, 1));
		// One star, no death and a fast time: min(1, 5 - 0, 5) stars.
		assertEquals(1, activity.getPrefs().getInt("level_diamonds_0_0", -1));
		// The result popup shows these texts, among any others.
		assertTrue(popupTexts().containsAll(java.util.Arrays.asList("points", "tries", "speed", "total")));

		// The popup's first button returns to the menu and closes the popup.
		tapPopupButton(0);
		play(1.5f);
		assertSame(SceneMenu.getInstance(), activity.getScene());
		assertNull(Hud.getInstance().getChildScene());
	}
	/**
	 * Uses the same match as lowerPiece but over the whole level, with no position filter.
	 */
	private int count(final SceneGame pGame, final Class<?> pType, final Object pTextureRegion) {
		int count = 0;
		for(int i = 0; i < pGame.getChildCount(); i++) {
			final Entity child = pGame.getChildByIndex(i);
			if(pType.isInstance(child) && (pTextureRegion == null || ((Sprite) child).getTextureRegion() == pTextureRegion)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void finishIsReportedAndTheServerMayAskForALevelsSavedResult() throws Exception {
		// The server listens on the port of tinyjack.home_url, where the game's reports are sent.
		final StatsServer server = new StatsServer(new java.net.URL(System.getProperty("tinyjack.home_url")).getPort());
		server.start();
		try {
			// The queued answer "get|0|0" asks for the saved result of stage 0 level 0, which the
			// game sends as a second report.
			server.answerNext("get|0|0");
			finishLevel1WithOneStar();
			// The report goes out from a background task; reports of earlier tests may still come in.
			final String device = activity.getPrefs().getString("DEVICE_ID", null);
			final java.util.List<String> reports = new java.util.ArrayList<String>();
			// Polls every 50 ms for up to 10 s, rebuilding the list on each pass, until two
			// reports with this device's prefix have arrived.
			for(long end = System.currentTimeMillis() + 10000; reports.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
				reports.clear();
				for(final String report : server.getQueries()) {
					if(report.startsWith("device=" + device + "&")) {
						reports.add(report);
					}
				}
			}
			// The finish report carries score 1, 1 diamond, time bonus 5 and 0 tries. The
			// requested result repeats score 1 with -1 in diamonds, timebonus and tries.
			assertEquals(java.util.Arrays.asList(
				"device=" + device + "&stage=0&level=0&score=1&diamonds=1&timebonus=5&tries=0&triestotal=0",
				"device=" + device + "&stage=0&level=0&score=1&diamonds=-1&timebonus=-1&tries=-1&triestotal=0"), reports);
			assertEquals(device, CallHome.id());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aReplyWithALetterForTheStageOrWithNoBodyEndsTheReportQuietly() throws Exception {
		// The report runs at once on this thread, so an exception of its task reaches the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The first reply puts a letter where the stage number goes; the second is a 204 with no
		// body. Neither may make a call throw.
		final String[] replies = {"get|x|0", null};
		final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
		final HttpServer server = HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), new java.net.URL(System.getProperty("tinyjack.home_url")).getPort()), 0);
		server.createContext("/", exchange -> {
			final String reply = replies[requests.getAndIncrement()];
			// A response length of -1 tells HttpServer that no body follows, which matches the
			// 204.
			exchange.sendResponseHeaders(reply == null ? 204 : 200, reply == null ? -1 : reply.length());
			exchange.getResponseBody().write(reply == null ? new byte[0] : reply.getBytes());
			exchange.close();
		});
		server.start();
		try {
			CallHome.getInstance().call(new GameResult(CallHome.id(), 0, 0, 1, 0));
			CallHome.getInstance().call(new GameResult(CallHome.id(), 0, 0, 1, 0));
			// Both requests reached the server, so the first reply did not stop the second call.
			assertEquals(2, requests.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aLevelOfEachStageBuildsWithItsDesignersParts() {
		// Stage 2 opens its hint, stage 3 has stings and fluid, 4 bullets, 5 and 6 enemies, 6 an explorer.
		for(int stage = 0; stage < 6; stage++) {
			// Each stage's level 1 holds 5 stars; time pickups number 2 in stage 0 and 1 in every
			// other stage.
			final SceneGame game = enterLevel(stage);
			assertEquals(5, count(game, AnimatedSprite.class, activity.mTextureRegionCollectableStar));
			assertEquals(stage == 0 ? 2 : 1, count(game, AnimatedSprite.class, activity.mTextureRegionCollectableTime));
			assertEquals(stage == 1 ? java.util.Arrays.asList("Change Gravity at high bars") : java.util.Collections.emptyList(), Hud.getInstance().getChildScene() == null ? java.util.Collections.emptyList() : popupTexts());
			assertEquals(stage == 2, count(game, Sprite.class, activity.mTextureRegionTrapsSting) > 0 && count(game, Sprite.class, activity.mTextureRegionTrapsFluid) > 0);
			assertEquals(stage == 3, count(game, Sprite.class, activity.mTextureRegionBullet) > 0);
			assertEquals(stage >= 4, count(game, EnemySprite.class, null) > 0);
			// Only stage index 5 puts an explorer, one, into the HUD's explorer layer.
			assertEquals(stage == 5 ? 1 : 0, Hud.getInstance().getLayerExplorer().getChildCount());
			// A popup that is open, such as stage index 1's hint, takes one extra back to close.
			if(Hud.getInstance().getChildScene() != null) {
				back();
			}
			// Back, a pause, two backs and another pause lead from the level to the startup screen
			// for the next stage.
			back();
			play(1f);
			back();
			back();
			play(1f);
			assertSame(SceneStartup.getInstance(), activity.getScene());
		}
	}
}
