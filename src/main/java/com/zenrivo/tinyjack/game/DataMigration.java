package com.zenrivo.tinyjack.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.zenrivo.tinyjack.level.Levels;

/**
 * Migrate the "lite" game data to the "full" game.
 */
public class DataMigration {

    /**
     * Do the migration.
     *
     * @param pContext The Context.
     * @return Always false.
     */
    public static boolean migrate(Context pContext) {
        // Are we "full"?
        if (Tools.isFull(pContext)) {
            // Get default shared preferences.
            SharedPreferences pPrefsFull = PreferenceManager.getDefaultSharedPreferences(pContext);
            // We do not need to migrate more than once.
            if (!pPrefsFull.getBoolean("migrated_lite_to_full", false)) {
                // Find the "lite" package.
                try {
                    // Throws NameNotFoundException when the lite app is not installed; the flag is
                    // then left unset, so the check runs again on the next start.
                    Context pContextLite = pContext.createPackageContext("com.zenrivo.tinyjack.lite", 0);

                    // We have found it. Get the preferences.
                    SharedPreferences pPrefsLite = PreferenceManager.getDefaultSharedPreferences(pContextLite);

                    // Copy the keys.
                    doMigration(pPrefsFull, pPrefsLite);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result carries no information; callers must not branch on it.
        return false;
    }

    private static void doMigration(SharedPreferences pPrefsFull, SharedPreferences pPrefsLite) {
        // Initialize editor.
        SharedPreferences.Editor pEditor = pPrefsFull.edit();

        // We loop over all the levels in all the stages to migrate them.
        for (int pStage = 0; pStage < Levels.mLevels.length; ++pStage) {
            // Keys cover only the stage and level ranges in Levels.mLevels; saved data outside
            // those ranges is not copied.
            for (int pLevel = 0; pLevel < Levels.mLevels[pStage].length; ++pLevel) {
                // Copy all the data needed.
                pEditor.putString("level_code_" + pStage + "_" + pLevel, pPrefsLite.getString("level_code_" + pStage + "_" + pLevel, ""));
                // Lite values overwrite any full-version data for every level, and missing keys
                // are written as 0 or an empty string.
                pEditor.putInt("level_diamonds_" + pStage + "_" + pLevel, pPrefsLite.getInt("level_diamonds_" + pStage + "_" + pLevel, 0));
                pEditor.putInt("level_status_" + pStage + "_" + pLevel, pPrefsLite.getInt("level_status_" + pStage + "_" + pLevel, Levels.STATUS_LOCKED));
                pEditor.putInt("tries_total_" + pStage + "_" + pLevel, pPrefsLite.getInt("tries_total_" + pStage + "_" + pLevel, 0));
            }
        }
        // Also migrate the device id.
        String pDeviceId = pPrefsLite.getString("DEVICE_ID", "");
        // An empty lite id is skipped, so an existing full-version id is kept and id() still
        // generates one when none is stored.
        if (!pDeviceId.equals("")) {
            pEditor.putString("DEVICE_ID", pDeviceId);
        }
        // Just mark the migration complete.
        pEditor.putBoolean("migrated_lite_to_full", true);

        // Commit the data.
        pEditor.commit();
    }
}
