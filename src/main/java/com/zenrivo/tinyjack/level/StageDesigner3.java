/*
 * Decorates an already built row of bars and gaps with traps, heights and motion, choosing each
 * from hex digits of the level-code checksum. The first pass over bars 2 to size-3 places spike or
 * fluid traps on the bottom and top. The second pass applies a rule set picked by the stage
 * mLevel+1, then forces spikes that climb from a low bar to a high one to rise. The second pass
 * must follow the first, because its remove marks overwrite traps placed there and its final check
 * reads trap types.
 */
package com.zenrivo.tinyjack.level;

import com.zenrivo.tinyjack.game.Tools;

public class StageDesigner3 extends StageDesignerGeneric implements IStageDesigner{
	
	/**
	 * Passes level and code to the base class, whose inherited mLevel, mCodeChecksum, mBars and
	 * mGaps are what run reads and changes.
	 */
	public StageDesigner3(int pLevel,String pCode) {
		super(pLevel, pCode);
	}

	@Override
	public void run() {
		// Two bars at each end are skipped, so i-1 and i+1 are always valid indices and the ends
		// of the row stay untouched.
		for(int i=2;i<mBars.size()-2;i++){
			// Below level 4 only bars of size 1 or 3 can get traps; from level 4 every size
			// qualifies.
			if(mBars.get(i).getSize()==1 || mBars.get(i).getSize()==3 || mLevel>=4){
				// Gap i-1 lies before bar i and gap i after it. A size-1 bar is trapped only when
				// these sum to 3 or less, for example gaps of 1 and 2, while wider bars skip this
				// test.
				float gapsPlacedSize=mGaps.get(i).getSize()+mGaps.get(i-1).getSize();
				if(gapsPlacedSize<=3 || mBars.get(i).getSize()>1){
					if(mLevel<=7){
						// Up to level 7 one digit decides both sides, with a limit of 9+mLevel, so
						// at level 2 digits 0 to 11 qualify.
						if(Tools.getIntFromHex(mCodeChecksum, i)<=9+mLevel){
							// A side is left alone when the previous bar already uses it, so this
							// pass does not trap two neighbouring bars on the same side.
							if(!mBars.get(i-1).getInUseB()){
								// Size-1 bars with a low digit get fluid instead of spikes; at level 3
								// the limit is 4.5+1.5=6.
								if(mBars.get(i).getSize()==1 && Tools.getIntFromHex(mCodeChecksum, i)<=4.5+(mLevel/2f)){
									mBars.get(i).setInUseB(Bar.USAGE_TRAP_FLUID);
								}else{ 
									mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPIKE);
								}
							}
							if(!mBars.get(i-1).getInUseT()){
								if(mBars.get(i).getSize()==1&& Tools.getIntFromHex(mCodeChecksum, i)<=4.5+(mLevel/2f)){
									mBars.get(i).setInUseT(Bar.USAGE_TRAP_FLUID);
								}else{ 
									mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPIKE);
								}
							}
						}
					}else{
						// Above level 7 the limit becomes 7+mLevel, and the top reads the digit
						// mirrored from the end of the checksum, so the two sides are chosen
						// separately.
						if(Tools.getIntFromHex(mCodeChecksum, i)<=7+mLevel && !mBars.get(i-1).getInUseB()){
							// The fluid limit here is 3.5+mLevel/2, so at level 8 it is 7.5 and
							// digits up to 7 give fluid.
							if(mBars.get(i).getSize()==1 && Tools.getIntFromHex(mCodeChecksum, i)<=3.5+(mLevel/2f)){
								mBars.get(i).setInUseB(Bar.USAGE_TRAP_FLUID);
							}else{
								mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPIKE);
							}							
						}
						if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)<=7+mLevel && !mBars.get(i-1).getInUseT()){
							if(mBars.get(i).getSize()==1 && Tools.getIntFromHex(mCodeChecksum, i)<=3.5+(mLevel/2f)){
								mBars.get(i).setInUseT(Bar.USAGE_TRAP_FLUID);
							}else{
								mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPIKE);
							}							
						}
					}
				}
			}
		}
		// Runs only after every bar has its first-pass traps, so remove marks set here win. Levels
		// outside 0 to 7 fall to default and change nothing before the spike check.
		for(int i=2;i<mBars.size()-2;i++){
			switch(mLevel+1){
				// Stage 1 raises only bars wider than one unit.
				case 1:
					if(Tools.getIntFromHex(mCodeChecksum, i)<=6){
						if(mBars.get(i).getSize()>1){
							mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
							mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
						}	
					}
					// Bars with a digit of 12 or more get POSITION_MOVING on both sides.
					if(Tools.getIntFromHex(mCodeChecksum, i)>=12){
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					break;
				// Stage 2 raises bars for digits 0 to 6 and moves them for digits 7 to 12. From 13
				// it sets remove traps on both sides, overwriting the first pass.
				case 2:
					if(Tools.getIntFromHex(mCodeChecksum, i)<=6){
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}else{
						if(Tools.getIntFromHex(mCodeChecksum, i)<=12){
							mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
							mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
						}	
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)>=13){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				// Stage 3 splits digits into bands: 0 to 3 raised, 4 to 6 rising, 7 to 11 moving,
				// and 12 or more remove traps.
				case 3:
					if(Tools.getIntFromHex(mCodeChecksum, i)<=3){
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}else{
						if(Tools.getIntFromHex(mCodeChecksum, i)<=6){
							mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
							mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
						}else{
							if(Tools.getIntFromHex(mCodeChecksum, i)<=11){
								mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
								mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
							}	
						}
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)>=12){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				// Stage 4 widens the rising band to 4 to 8 and the moving band to 9 to 15, and
				// decides removal with the mirrored digit at 9 or more.
				case 4:
					if(Tools.getIntFromHex(mCodeChecksum, i)<=3){
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}else{
						if(Tools.getIntFromHex(mCodeChecksum, i)<=8){
							mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
							mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
						}else{
							if(Tools.getIntFromHex(mCodeChecksum, i)<=15){
								mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
								mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
							}	
						}
					}
					if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=9){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				// The checks here are separate ifs, so later ones win. Digit 4 gives a raised,
				// rising bar, 9 to 11 a moving one, and 12 or more moving inverse.
				case 5:
					if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=5){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)<=4){
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)<=8){
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)>=12){
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
					}else{
						if(Tools.getIntFromHex(mCodeChecksum, i)>=9){
							mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
							mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
						}
					}				
					break;
				case 6:
					// The top of a bar is cleared when the digit plus the mirrored digit reaches
					// 20, for example 12+9. The gap, bar and gap must also span at most 4, and the
					// bar and both neighbours must be unused on top.
					if(Tools.getIntFromHex(mCodeChecksum, i)+Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=20 && (mGaps.get(i-1).getSize()+mBars.get(i).getSize()+mGaps.get(i).getSize())<=4){
						if(!mBars.get(i-1).getInUseT() && !mBars.get(i).getInUseT() && !mBars.get(i+1).getInUseT()){
							mBars.get(i).setInUseT(Bar.USAGE_REMOVED);
							// The break leaves the switch, so a cleared bar gets no height, motion
							// or remove change, but the spike check after the switch still runs.
							break;
						}
					}
					// The bottom is cleared on a sum of 10 or less, so the two clearings can never
					// both apply to one bar.
					if(Tools.getIntFromHex(mCodeChecksum, i)+Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)<=10 && (mGaps.get(i-1).getSize()+mBars.get(i).getSize()+mGaps.get(i).getSize())<=4){
						if(!mBars.get(i-1).getInUseB() && !mBars.get(i).getInUseB() && !mBars.get(i+1).getInUseB()){
							mBars.get(i).setInUseB(Bar.USAGE_REMOVED);
							break;
						}
					}				
					if(Tools.getIntFromHex(mCodeChecksum, i)<=4){
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)<=8){
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					}		
					if(Tools.getIntFromHex(mCodeChecksum, i)>=12){
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
					}else{
						if(Tools.getIntFromHex(mCodeChecksum, i)>=9){
							mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
							mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
						}
					}
					if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=6){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				// Stage 7 gives the sides opposite motions. Digits 0 to 7 rise on top and move
				// below, 10 to 12 do the reverse, 13 or more make both moving inverse, and 8 to 9
				// change nothing.
				case 7:
					if(Tools.getIntFromHex(mCodeChecksum, i)<=3){
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)<=7){
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)>=13){
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
					}else{
						if(Tools.getIntFromHex(mCodeChecksum, i)>=10){
							mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
							mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
						}
					}
					if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=6){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				// Stage 8 repeats stage 7 except that removal starts at a mirrored digit of 3.
				case 8:
					if(Tools.getIntFromHex(mCodeChecksum, i)<=3){
						mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
						mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)<=7){
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					}
					if(Tools.getIntFromHex(mCodeChecksum, i)>=13){
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
					}else{
						if(Tools.getIntFromHex(mCodeChecksum, i)>=10){
							mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
							mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
						}
					}
					if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=3){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
					}
					break;
				default:
					break;
			}
			// A spike bar that rises from low to high is forced to POSITION_RISING, overriding
			// the switch above.
			if(mBars.get(i).getUsageTypeB()==Bar.USAGE_TRAP_SPIKE){
				// Bar i-1 has already finished this pass, so its bottom height is final when
				// compared here.
				if(mBars.get(i-1).getHeightB()==Bar.HEIGHT_LOW && mBars.get(i).getHeightB()==Bar.HEIGHT_HIGH){
					mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
				}
			}
			if(mBars.get(i).getUsageTypeT()==Bar.USAGE_TRAP_SPIKE){
				if(mBars.get(i-1).getHeightT()==Bar.HEIGHT_LOW && mBars.get(i).getHeightT()==Bar.HEIGHT_HIGH){
					mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
				}
			}
		}
	}

	@Override
	public String getLevelHint(int pLevel) {
		// No hint is given for any level.
		return "";
	}

}
