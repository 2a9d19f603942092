/*
 * Singleton that holds each level's lock status in a static table, loads it from preferences and
 * writes changes back. Construction reads every status and unlocks stage 0 level 0 when it is
 * locked. levelDone marks a level done, unlocks the next level or the next stage's first level,
 * and records best diamonds and tries. The table is static, so clear() leaves its values in place
 * until a new instance reloads them.
 */
package com.zenrivo.tinyjack.level;

import com.zenrivo.tinyjack.game.ActivityBase;

public class Levels {
	
	public static final int STATUS_LOCKED = 0;
	public static final int STATUS_UNLOCKED = 1;
	public static final int STATUS_DONE = 2;

	private static Levels instance = null;
	private static ActivityBase activity;
	
	/**
	 * Six stages of eight levels and an empty seventh stage. Indices line up with mLevelsNames.
	 */
	public static final int[][] mLevels = {
													new int[8],
													new int[8],	
													new int[8],
													new int[8],
													new int[8],
													new int[8],
													new int[0],
												 };

	public String[] mLevelsNames = {
								     	"learn to fly",
								    	"upside down",
								    	"gaps and traps",
								    	"under attack",
								    	"don't get caught",
								    	"explore the world",
								    	"coming soon"
									};
	
	
	private Levels() {
		activity = ActivityBase.getInstance();
		
		for(int stage=0;stage<mLevels.length;stage++) {
			for(int level=0;level<mLevels[stage].length;level++) {
				// Keys have the form level_status_<stage>_<level>, and a missing key reads as
				// locked.
				mLevels[stage][level] = activity.getPrefs().getInt("level_status_"+stage+"_"+level, STATUS_LOCKED);
			}
		}
		
		if (mLevels[0][0] == STATUS_LOCKED) {
			mLevels[0][0] = STATUS_UNLOCKED;
			activity.setPrefs().putInt("level_status_0_0", STATUS_UNLOCKED);
			activity.savePrefs();
		}
	}

	public static Levels getInstance() {
		if (instance == null) {
			instance = new Levels();
		}
		return instance;
	}
	
	public static void clear() {
		instance = null;
	}
	
	public void levelDone(int pStage, int pLevel, int pDiamonds, int pTries) {
		// Only the first completion changes unlock state. Replays go straight to score recording.
		if (mLevels[pStage][pLevel] != STATUS_DONE) {
			mLevels[pStage][pLevel] = STATUS_DONE;
			activity.setPrefs().putInt("level_status_"+pStage+"_"+pLevel, STATUS_DONE);
			activity.savePrefs();
			
			// Example: stage 2 level 7 is the last of 8, so stage 3 level 0 unlocks. Stage 5 level
			// 7 unlocks nothing because stage 6 is empty.
			if ((pLevel+1)<mLevels[pStage].length) {
				activity.setPrefs().putInt("level_status_"+pStage+"_"+(pLevel+1), STATUS_UNLOCKED);
				activity.savePrefs();
				mLevels[pStage][pLevel+1] = STATUS_UNLOCKED;
			} else {
				// A next stage without levels ("coming soon") has no level 0 to unlock.
				if ((pStage+1)< mLevels.length && mLevels[pStage+1].length > 0) {
					activity.setPrefs().putInt("level_status_"+(pStage+1)+"_0", STATUS_UNLOCKED);
					activity.savePrefs();
					mLevels[pStage+1][0] = STATUS_UNLOCKED;
				}
			}
			
		} 
		
		// A higher diamond count replaces the stored one and resets the stored tries to this run's
		// count.
		if (pDiamonds > activity.getPrefs().getInt("level_diamonds_"+pStage+"_"+pLevel, 0)) {
			activity.setPrefs().putInt("tries_"+pStage+"_"+pLevel, pTries);
			activity.setPrefs().putInt("level_diamonds_"+pStage+"_"+pLevel, pDiamonds);
			activity.savePrefs();
		}
		
		// On equal diamonds, the larger tries count is kept.
		if (pDiamonds == activity.getPrefs().getInt("level_diamonds_"+pStage+"_"+pLevel, 0)) {
			if (pTries > activity.getPrefs().getInt("tries_"+pStage+"_"+pLevel, 0)) {
				activity.setPrefs().putInt("tries_"+pStage+"_"+pLevel, pTries);
				activity.savePrefs();
			}
		}
	}
	
	
	public int getNumStages() {
		return mLevels.length;
	}
	
	public int getNumLevels(int pStage) {
		return mLevels[pStage].length;
	}
	
	public int getLevelStatus(int pStage, int pLevel) {
		return mLevels[pStage][pLevel];
	}
	
	/**
	 * The break leaves only the inner loop, so a later stage with an unlocked level overrides
	 * earlier ones. Unlocked at [0][3] and [2][0] gives 2. With none unlocked it returns 0.
	 */
	public int getCurrentStage() {
		int pStage = 0;
		for(int i=0;i<mLevels.length;i++) {
			for(int j=0;j<mLevels[i].length;j++) {
				if (mLevels[i][j]==STATUS_UNLOCKED) {
					pStage = i;
					break;
				}
			}
		}
		return pStage;
	}

}
