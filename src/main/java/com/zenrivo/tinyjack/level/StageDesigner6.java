/*
 * StageDesigner6 decorates the bars and gaps that buildLevel hands in with bullets, traps, moving
 * platforms and enemies, driven by the level number and by values Tools.getIntFromHex reads from
 * the code checksum. The steps in run happen in that order, and the enemy step reads the position
 * types set earlier in the same call. getExplorer picks a sprite file name by level, and
 * getLevelHint gives an empty hint.
 */
package com.zenrivo.tinyjack.level;

import com.zenrivo.tinyjack.game.Tools;

public class StageDesigner6 extends StageDesignerGeneric implements
		IStageDesigner {

	public StageDesigner6(int level, String code) {
		super(level, code);
	}

	/**
	 * Needs mBars and mGaps set by buildLevel first; the loops read i-1 and i+1, so each list
	 * needs margins at both ends.
	 */
	@Override
	public void run() {
		//***************
		// Bullets
		//***************
		if (mLevel+1>=7) {
			// From mLevel 6 up, a bullet comes every 5 seconds at speed 190, alternating height
			// offsets 75 and -75, with direction -1.
			addBullets(5f, 190f, new float[] {75f, -75f}, -1);
		}
		else if (mLevel+1>=5) {
			// mLevel 4 and 5 get a single stream at offset 0.
			addBullets(5f, 170f, new float[] {0f}, -1);
		}
		
		
		//***************
		// Platforms
		//***************
		for (int i = 2; i < mBars.size()-2; i++) {
			//Traps
			if (mLevel+1>=2) {
				// Low Trap
				if (Tools.getIntFromHex(mCodeChecksum, i)>=14)
					mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPRING);
				
				// High Trap
				if (Tools.getIntFromHex(mCodeChecksum, i)<=2)
					mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPRING);
			}
			
			//Bombs
			if (mLevel+1>=3) {
				// Bottom bombs come on values 8 or 9 and top bombs on 7 or 10. These don't overlap
				// the trap values (at least 14, at most 2) read at the same index.
				if (Tools.getIntFromHex(mCodeChecksum, i)==8 || Tools.getIntFromHex(mCodeChecksum, i)==9)
					mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
				if (Tools.getIntFromHex(mCodeChecksum, i)==7 || Tools.getIntFromHex(mCodeChecksum, i)==10)
					mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
			}
			
			//TNT
			if (mLevel+1>=4) {
				// TNT reads the mirrored index mBars.size()-i, so it can fall on a bar that
				// already got a trap or bomb above. Only bars of size 2 or more qualify.
				if (mBars.get(i).getSize()>=2f && Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=7) {
					// A neighbour already carrying spikes blocks more spikes here unless this
					// bar is longer than 2.
					if (mBars.get(i-1).getUsageTypeB() != Bar.USAGE_TRAP_SPIKE || mBars.get(i).getSize()>2f)
						if(mBars.get(i).getSize()==1f && Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=4)
							mBars.get(i).setInUseB(Bar.USAGE_TRAP_FLUID);
						else
							mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPIKE);
					// The top side is checked on its own, so a bar can end up with spikes on one
					// side only.
					if (mBars.get(i-1).getUsageTypeT() != Bar.USAGE_TRAP_SPIKE || mBars.get(i).getSize()>2f)
						if(mBars.get(i).getSize()==1f && Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=4)
							mBars.get(i).setInUseT(Bar.USAGE_TRAP_FLUID);
						else
							mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPIKE);
				}
			}
			
			//Moving Platforms
			if (mLevel<=2) {
				// The index size-1-i mirrors i. With 20 bars, i=2 reads index 17. Values from 6 to
				// 11 leave the position types unchanged.
				if (Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)<=5) {
					mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
				}
				else if (Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)>=12) {
					mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
				}
			}
			else {
				// From mLevel 3 up, the top and bottom of a bar get opposite types, rising and moving,
				// instead of matching ones.
				if (Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)<=5) {
					mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
				}
				else if (Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)>=12) {
					mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
				}
			}
		}

		//***************
		// Enemies
		//***************
		for (int i = 3; i < mGaps.size()-3; i++) {
			// No bottom enemy next to a moving bar on either side, and none
			// straight after a bottom enemy across two size-1 gaps around a size-1 bar.
			if (Tools.getIntFromHex(mCodeChecksum, i)<=7 && mBars.get(i).getPositionTypeB()!=Bar.POSITION_MOVING && mBars.get(i).getPositionTypeB()!=Bar.POSITION_MOVING_INVERSE && mBars.get(i+1).getPositionTypeB()!=Bar.POSITION_MOVING && mBars.get(i+1).getPositionTypeB()!=Bar.POSITION_MOVING_INVERSE && !(mGaps.get(i-1).getSize()==1f && mBars.get(i).getSize()==1f && mGaps.get(i).getSize()==1f && mGaps.get(i-1).getUsageTypeB()==Bar.USAGE_ENEMY))
				mGaps.get(i).setInUseB(Bar.USAGE_ENEMY);
			// Gap i lies between bar i and bar i+1 in buildLevel's layout, hence both bars are
			// checked. Top enemies need at least 10 and bottom ones at most 7, so values 8 and 9
			// place none.
			if (Tools.getIntFromHex(mCodeChecksum, i)>=10 && mBars.get(i).getPositionTypeT()!=Bar.POSITION_MOVING && mBars.get(i).getPositionTypeT()!=Bar.POSITION_MOVING_INVERSE && mBars.get(i+1).getPositionTypeT()!=Bar.POSITION_MOVING && mBars.get(i+1).getPositionTypeT()!=Bar.POSITION_MOVING_INVERSE && !(mGaps.get(i-1).getSize()==1f && mBars.get(i).getSize()==1f && mGaps.get(i).getSize()==1f && mGaps.get(i-1).getUsageTypeT()==Bar.USAGE_ENEMY))
				mGaps.get(i).setInUseT(Bar.USAGE_ENEMY);
		}
	}

	@Override
	public String getExplorer() {
		// Levels 0 to 7 each name their own file; any other level returns null, as the base class
		// does.
		if (mLevel==0)
			return "explorer.png";
		else if (mLevel==1)
			return "explorer_02.png";
		else if (mLevel==2)
			return "explorer_03.png";
		else if (mLevel==3)
			return "explorer_04.png";
		else if (mLevel==4)
			return "explorer_05.png";
		else if (mLevel==5)
			return "explorer_06.png";
		else if (mLevel==6)
			return "explorer_07.png";
		else if (mLevel==7)
			return "explorer_08.png";
		return null;
	}

	@Override
	public String getLevelHint(int pLevel) {
		// The hint is empty for every level.
		return "";
	}
}
