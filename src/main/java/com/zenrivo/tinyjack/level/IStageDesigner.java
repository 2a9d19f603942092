/*
 * Contract for the per-stage level builders that LevelLoader picks by stage number and calls to
 * build and describe levels.
 */
package com.zenrivo.tinyjack.level;

import java.util.List;

public interface IStageDesigner {
	
	void run();
	
	void addBullets(float pInterval, float pSpeed, float[] pOffsets, int pDirection);

	void buildLevel(List<Bar> pBars, List<Bar> pGaps);

	String getLevelHint(int pLevel);

	int getBonusTime(int pLevel);

	void buildDiamonds();

	void activateNonsense();

	String getExplorer();

}
