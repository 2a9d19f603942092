package com.zenrivo.tinyjack.level;

import android.util.FloatMath;

import com.zenrivo.tinyjack.game.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds stages by mutating the inherited bar and gap lists; per-bar choices are driven by hex
 * digits of the inherited checksum string, so the same code always yields the same stage.
 */
public class StageDesigner1 extends StageDesignerGeneric implements IStageDesigner {

	/**
	 * Constructor
	 * @param pLevel
	 * @param pCode
	 */
	public StageDesigner1(int pLevel, String pCode) {
		super(pLevel, pCode);
	}
	
	/**
	 * Returns the bonus time for the current level
	 * @param pLevel
	 * @return
	 */
	public int getBonusTime(int pLevel) {
		// The pLevel argument is ignored; mLevel is used. Example: mLevel 5 gives ceil(2.5) + 35 =
		// 38.
		return (int)FloatMath.ceil((float)mLevel / 2) + 35;
	}
	
	/**
	 * Creates the stage
	 */
	public void run() {	
		//make all bars available
		for (int i = 0; i < mBars.size(); i++) {
			mBars.get(i).setInUseT(Bar.USAGE_REMOVED);
		}
		
		//iterate through all those bars (besides the first and last two)
		
		int pLastDirection = 13;
		// Starting at 2 and stopping two short of the end keeps i-1 and i+1 valid in the neighbour
		// checks and leaves the outer bars untouched.
		for (int i=2; i<mBars.size()-2; i++) {
			//!!PRE-PROCESSING!!
			
			//switch through the different levels
			switch(mLevel+1) {
				case 1: 
					break;
				case 2: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 5 && mBars.get(i).getSize() > 1) mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					break;	
				case 3: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 10 && mBars.get(i).getSize() > 1) mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					break;	
				case 4: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 10 && mBars.get(i).getSize() > 1) mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 15) mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					break;	
				case 5: 
					if (mBars.get(i).getSize() > 1) mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 13) mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					break;	
				case 6: 
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 6) mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 11) mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					break;
				case 7: 
					if (Tools.getIntFromHex(mCodeChecksum, i) >= 11) mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					// Reads one digit from each end of the checksum; the digit sum is at least 1
					// unless both are zero. The neighbour and gap checks stop this bar from
					// joining a run of bottom-used bars.
					if (Tools.getIntFromHex(mCodeChecksum, i) + Tools.getIntFromHex(mCodeChecksum,  mCodeChecksum.length()-i) >= 1 && mBars.get(i).getSize() == 1 && !mBars.get(i-1).getInUseB() && !mBars.get(i).getInUseB() && !mBars.get(i+1).getInUseB() && (mGaps.get(i).getSize() + mGaps.get(i-1).getSize() <= 3)) {
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_FLUID);
					}
					
					//alternation checking section!
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 10) {
						// Across a gap of size 1 next to a bar with a fluid or remove trap, the
						// previous direction is repeated and pLastDirection is left unchanged.
						// This break leaves only the switch, so the loop goes on with the next
						// bar.
						if (mGaps.get(i-1).getSize() == 1 && (mBars.get(i).getUsageTypeB() == Bar.USAGE_TRAP_REMOVE || mBars.get(i).getUsageTypeB() == Bar.USAGE_TRAP_FLUID || mBars.get(i-1).getUsageTypeB() == Bar.USAGE_TRAP_REMOVE || mBars.get(i-1).getUsageTypeB() == Bar.USAGE_TRAP_FLUID)) {
							mBars.get(i).setPositionTypeB(pLastDirection);
							break;
						}
						// Otherwise the bottom position alternates between 12 and 13, starting
						// from 12 because pLastDirection starts at 13.
						if (pLastDirection == 13) {
							pLastDirection = 12;
							mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
						}
						else {
							pLastDirection = 13;
							mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
						}
					}
					break;
				case 8: 
					if (mBars.get(i).getSize() == 1 && !mBars.get(i-1).getInUseB() && !mBars.get(i).getInUseB() && (mGaps.get(i-1).getSize() + mGaps.get(i).getSize() <= 3)) {
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_FLUID);
					}
					// Runs after the size-1 check, so a bar already set to fluid is never
					// overwritten with a remove trap.
					if (!mBars.get(i).getInUseB() && (Tools.getIntFromHex(mCodeChecksum, i) >= 10 || Tools.getIntFromHex(mCodeChecksum, i) <= 4)) mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					
					//alternation checking section!
					if (Tools.getIntFromHex(mCodeChecksum, i) <= 14) {
						if (mGaps.get(i-1).getSize() == 1 && (mBars.get(i).getUsageTypeB() == Bar.USAGE_TRAP_REMOVE || mBars.get(i).getUsageTypeB() == Bar.USAGE_TRAP_FLUID || mBars.get(i-1).getUsageTypeB() == Bar.USAGE_TRAP_REMOVE || mBars.get(i-1).getUsageTypeB() == Bar.USAGE_TRAP_FLUID)) {
							mBars.get(i).setPositionTypeB(pLastDirection);
							break;
						}
						if (pLastDirection == 13) {
							pLastDirection = 12;
							mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
						}
						else {
							pLastDirection = 13;
							mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
						}
					}
					break;
			}
		}
	}

	public void buildDiamonds() {
		//create x positions for diamonds
		
		int max_timebonus = 1;
		if (mLevel < 3) max_timebonus = 2;
		
		List<Integer> pDiamondPositionsX = new ArrayList<Integer>();
		for (int i=0; i<mCodeChecksum.length(); i++) {
			// Collects distinct non-zero digits in checksum order; zero is skipped because it
			// would give x = 0.
			if (!pDiamondPositionsX.contains(Tools.getIntFromHex(mCodeChecksum, i)) && Tools.getIntFromHex(mCodeChecksum, i) != 0) {
				pDiamondPositionsX.add(Tools.getIntFromHex(mCodeChecksum, i));
			}
			// At most five stars plus max_timebonus time pickups; levels 0 to 2 get two pickups,
			// later levels one.
			if (pDiamondPositionsX.size() >= 5 + max_timebonus) break;
		}
		
		for (int i = 0; i < Math.min(5, pDiamondPositionsX.size()); i++) {	
			// Maps a digit 1..15 across the stage width of 16 * 7 * 60 = 6720 units / 16; for
			// example digit 8 gives 8/16 * 5040 = 2520.
			float pPositionX = pDiamondPositionsX.get(i) / 16f * 12f * Platform.GRID * 7f;
			float pPositionY = 665f;
			CollectableStar.create(pPositionX, pPositionY, mLevel == 0);
		}
		// The first five positions become stars and any further ones become time pickups, so a
		// checksum with five or fewer distinct non-zero digits makes no time pickups.
		if (pDiamondPositionsX.size() > 5) {
			for (int i = 5; i < pDiamondPositionsX.size(); i++) {	
				float pPositionX = pDiamondPositionsX.get(i) / 16f * 12f * Platform.GRID * 7f;
				float pPositionY = 665f;
				CollectableTime.create(pPositionX, pPositionY, mLevel == 0);
			}
		}
	}

	public String getLevelHint(int pLevel) {
		return "";
	}
}
