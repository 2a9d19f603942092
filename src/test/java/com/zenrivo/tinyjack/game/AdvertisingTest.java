/*
 * Checks, with an application whose package name lacks "full", that the banner view is attached
 * but hidden on the startup screen and during a level. It becomes visible with a new ad request
 * once the menu returns, both after leaving a game and after a cancelled scan. The Config
 * annotation makes Robolectric build LiteApplication as the test's application.
 */
package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.google.ads.AdRequest;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The lite package shows its banner on the menu only and reloads it after a game or a scan. */
@Config(application = AdvertisingTest.LiteApplication.class)
public class AdvertisingTest extends GameTestBase {

	/** The application as the lite package, whose name lacks "full". */
	public static class LiteApplication extends Application {
		@Override
		public String getPackageName() {
			return "com.zenrivo.tinyjack.lite";
		}
	}

	@Test
	public void bannerShowsOnTheMenuOnlyAndReloadsAfterAGameOrAScan() {
		// At launch the banner is already in the view tree but gone, since the startup screen is
		// not the menu.
		assertNotNull(activity.mAdView.getParent());
		assertEquals(View.GONE, activity.mAdView.getVisibility());

		activity.setPrefs().putString("level_code_0_0", "4006381333931");
		activity.savePrefs();
		enterLevel(0);
		assertEquals(View.GONE, activity.mAdView.getVisibility());
		// The request object is kept so that a reload shows up as a different instance, compared
		// by identity.
		AdRequest request = activity.mAdView.getLastRequest();
		back();
		play(1f);
		assertSame(SceneMenu.getInstance(), activity.getScene());
		assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
		assertNotSame(request, activity.mAdView.getLastRequest());

		request = activity.mAdView.getLastRequest();
		// With the code emptied, tapping level 1 starts a scan instead of the game, so the menu
		// comes back through the scan result.
		activity.setPrefs().putString("level_code_0_0", "");
		activity.savePrefs();
		tapCenterOf(firstLevelButton(), false);
		// Answers the scan the tap started with a cancel; parseActivityResult turns that into a
		// result whose contents are null.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		play(0.5f);
		assertNotSame(request, activity.mAdView.getLastRequest());
		assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
	}
}
