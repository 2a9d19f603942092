/*
 * Installs a fake lite package with its own data directory and writes its default preferences
 * before the full activity is built. It then checks that the launch copied the level code,
 * diamonds, status, total tries and device id, set the migrated flag, and fed both the level table
 * and CallHome. A second direct call to DataMigration.migrate, after the lite data changed, is
 * expected to leave the copied values as they were. Because GameTestBase calls beforeLaunch before
 * building the activity, the lite data already exists when the launch reads it.
 */
package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.zenrivo.tinyjack.level.Levels;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The first start of the full package takes over the saved data of the lite package. */
public class DataMigrationTest extends GameTestBase {
	private static final String LITE = "com.zenrivo.tinyjack.lite";

	private static SharedPreferences litePrefs() throws Exception {
		final Context lite = RuntimeEnvironment.getApplication().createPackageContext(LITE, 0);
		return PreferenceManager.getDefaultSharedPreferences(lite);
	}

	@Override
	protected void beforeLaunch() {
		final PackageInfo info = new PackageInfo();
		info.packageName = LITE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = LITE;
		// The lite package gets a data directory of its own under the temporary directory, apart
		// from the full package's preferences.
		info.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(LITE + "-data").toString();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		try {
			litePrefs().edit().putString("level_code_1_2", "4006381333931").putInt("level_diamonds_1_2", 3).putInt("level_status_1_2", 2)
				.putInt("tries_total_1_2", 7).putString("DEVICE_ID", "lite-device").commit();
		} catch(final Exception e) {
			// createPackageContext throws a checked exception and beforeLaunch cannot throw, so
			// any failure becomes a test error.
			throw new AssertionError(e);
		}
	}

	@Test
	public void liteDataIsCopiedOnceAtTheFirstStart() throws Exception {
		final SharedPreferences prefs = activity.getPrefs();
		assertTrue(prefs.getBoolean("migrated_lite_to_full", false));
		assertEquals("4006381333931", prefs.getString("level_code_1_2", ""));
		assertEquals(3, prefs.getInt("level_diamonds_1_2", 0));
		assertEquals(7, prefs.getInt("tries_total_1_2", 0));
		assertEquals(2, Levels.getInstance().getLevelStatus(1, 2));
		assertEquals("lite-device", CallHome.id());

		// The lite diamonds become 5 while the full copy is expected to stay 3, because the flag
		// is already set and the data is not copied a second time.
		litePrefs().edit().putInt("level_diamonds_1_2", 5).commit();
		DataMigration.migrate(activity.getApplicationContext());
		assertEquals(3, prefs.getInt("level_diamonds_1_2", 0));
	}
}
