/*
 * Sets up each level's bars from the code checksum. The run method walks every bar except the
 * first two and the last two, reads a hex value from mCodeChecksum at that bar's index, and uses
 * the current level (mLevel + 1) to pick thresholds that set bar heights, movement types and
 * remove traps on both the top and bottom halves. Levels outside 1 to 8 match no case and leave
 * the bars unchanged. getLevelHint returns text only for the first level.
 */
package com.zenrivo.tinyjack.level;

import com.zenrivo.tinyjack.game.Tools;

public class StageDesigner2 extends StageDesignerGeneric implements IStageDesigner {

	/**
	 * Constructor
	 * @param pLevel
	 * @param pCode
	 */
	public StageDesigner2(int pLevel, String pCode) {
		super(pLevel, pCode);
	}
	
	/**
	 * Creates the stage
	 */
	public void run() {	
		//iterate through all those bars (besides the first and last two)
		
		for (int i=2; i<mBars.size()-2; i++) {
			//!!PRE-PROCESSING!!
			
			//switch through the different levels
			switch(mLevel + 1) {
				// Level 1 is mLevel 0. The two conditions never overlap, so a value from 6 to 12
				// leaves the bar untouched. Only bars larger than 1 are raised.
				case 1: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 5 && mBars.get(i).getSize() > 1) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					break;
				case 2: 
					// The else-if keeps the bands exclusive. For example, 4 raises the bar, 8
					// makes it moving, and 13 or more adds a remove trap to a bar whose shape is
					// unchanged.
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 5) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) <= 10) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) {
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;	
				case 3: 
					// The bands are 0 to 2 high, 3 to 5 rising, 6 to 9 moving, 10 to 12 unchanged,
					// and 13 or more trapped.
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 2) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) <= 5) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) <= 9) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) {
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;	
				case 4: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 2) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) <= 7) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) <= 14) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					
					// The trap now reads a second value from the mirrored index length - i, so
					// trap choice is separate from shape choice. With a checksum of length L, bar
					// 2 reads index L - 2.
					if (Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i) >= 10) {
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;	
				case 5: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 3) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					// These checks are not chained, so a value of 0 to 3 gives a bar that is both
					// high and rising. A value of 8 or 9 changes nothing here, 10 to 12 gives
					// moving and 13 or more gives inverse moving.
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 7) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) >= 10) {	
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					
					// A threshold of 6 instead of level 4's 10 lets more mirrored values place
					// traps, so level 5 has more remove traps.
					if (Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i) >= 6) {
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;	
				case 6: 
					// Level 6 repeats level 5's rules exactly.
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 3) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 7) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) >= 10) {	
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					
					if (Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i) >= 6) {
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				case 7: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 3) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 7) {
						// From level 7 on, the halves differ. Values 0 to 7 make the top rise and
						// the bottom move, and values 10 to 12 swap this: the top moves and the
						// bottom rises.
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) >= 10) {	
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}
					
					if (Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i) >= 6) {
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				case 8: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 3) {
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 7) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) {
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
					}
					else if (Tools.getIntFromHex(mCodeChecksum, i) >= 10) {	
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}
					
					// Here the trap threshold drops to 3, so mirrored values of 3 or more trap
					// both halves.
					if (Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i) >= 3) {
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
			}
		}
	}

	public String getLevelHint(int pLevel) {
		// Tests the pLevel argument, not mLevel, so pLevel 0 is the first level and gets the hint.
		if (pLevel + 1 == 1) return "Change Gravity at high bars";
		return "";
	}
}
