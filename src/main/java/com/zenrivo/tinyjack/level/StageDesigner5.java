/*
 * Adds bullets from stage 5, sets up bars 2 to size-3, then places enemies in gaps, all from
 * checksum digits, with rules that grow with the stage mLevel+1. The bar pass sets springs, remove
 * traps, spikes and positions in that order, so later steps can overwrite earlier marks on the
 * same side. The gap pass runs last because it reads the bars' final positions and the previous
 * gap's enemy mark.
 */
package com.zenrivo.tinyjack.level;

import android.util.FloatMath;

import com.zenrivo.tinyjack.game.Tools;

public class StageDesigner5 extends StageDesignerGeneric implements IStageDesigner{

	public StageDesigner5(int pLevel, String pCode) {
		super(pLevel, pCode);
	}

	@Override
	public void run() {
		// Stages 1 to 4 get no bullets, while stages 5 to 6 and stage 7 on use different settings.
		if(mLevel+1>=7){
			addBullets(5f,190f,new float[]{ 75f, -75f },-1);
		}else{
			if(mLevel+1>=5){
				addBullets(5f,170f,new float[]{ 0f },-1);
			}
		}
		for(int i=2;i<mBars.size()-2;i++){
			// From stage 2 digit 14 or more puts a spring on the bottom and digit 2 or less on the
			// top.
			if(mLevel+1>=2){
				if(Tools.getIntFromHex(mCodeChecksum, i)>=14){
					mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPRING);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)<=2){
					mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPRING);
				}
			}
			if(mLevel+1>=3){
				// From stage 3 digits 8-9 mark the bottom and 7 or 10 the top with a remove trap, after
				// any spring marks.
				if(Tools.getIntFromHex(mCodeChecksum, i)==8 || Tools.getIntFromHex(mCodeChecksum, i)==9){
					mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)==7 || Tools.getIntFromHex(mCodeChecksum, i)==10){
					mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
				}
			}
			// From stage 4 bars of size 2 or more read the digit at mBars.size()-i and take traps
			// when it is 7 or less, overwriting any spring or remove mark.
			if(mLevel+1>=4 && mBars.get(i).getSize()>=2){
				if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=7){
					// A size-2 bar is skipped on a side when the previous bar already has spikes
					// there.
					if(mBars.get(i-1).getUsageTypeB()!=Bar.USAGE_TRAP_SPIKE || mBars.get(i).getSize()!=2){
						if(mBars.get(i).getSize()==1&& Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=4){
							mBars.get(i).setInUseB(Bar.USAGE_TRAP_FLUID);
						}else{ 
							mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPIKE);
						}
					}	
					if(mBars.get(i-1).getUsageTypeT()!=Bar.USAGE_TRAP_SPIKE || mBars.get(i).getSize()!=2){
						if(mBars.get(i).getSize()==1&& Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=4){
							mBars.get(i).setInUseT(Bar.USAGE_TRAP_FLUID);
						}else{ 
							mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPIKE);
						}	
					}
				}
			}			
			// An mLevel of 3 or less means stage 4 or less. Later stages move the sides
			// oppositely, using the digit at mBars.size()-1-i.
			if(mLevel<=3){
				if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)<=5){
					mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
				}else{
					if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)>=12){
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
					}
				}
			}else{
				if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)<=5){
					mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
				}else{
					if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)>=12){
						mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
						mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
					}
				}
			}
		}
		// Gap i lies between bars i and i+1, and three gaps at each end are skipped.
		for(int i=3;i<mGaps.size()-3;i++){
			// A gap gets a bottom enemy only if neither bar beside it is moving.
			if(Tools.getIntFromHex(mCodeChecksum, i)<=7 && mBars.get(i).getPositionTypeB()!=Bar.POSITION_MOVING && mBars.get(i).getPositionTypeB()!=Bar.POSITION_MOVING_INVERSE && mBars.get(i+1).getPositionTypeB()!=Bar.POSITION_MOVING && mBars.get(i+1).getPositionTypeB()!=Bar.POSITION_MOVING_INVERSE){
				// A row of size-1 gap, bar, gap is not given an enemy twice in a row.
				if(mGaps.get(i-1).getSize()!=1 || mBars.get(i).getSize()!=1 || mGaps.get(i).getSize()!=1 || mGaps.get(i-1).getUsageTypeB()!=Bar.USAGE_ENEMY){
					mGaps.get(i).setInUseB(Bar.USAGE_ENEMY);
				}
			}
			// A top enemy needs digit 10 or more and a bottom one 7 or less, so no gap gets both
			// from the same digit.
			if(Tools.getIntFromHex(mCodeChecksum, i)>=10 && mBars.get(i).getPositionTypeT()!=Bar.POSITION_MOVING && mBars.get(i).getPositionTypeT()!=Bar.POSITION_MOVING_INVERSE && mBars.get(i+1).getPositionTypeT()!=Bar.POSITION_MOVING && mBars.get(i+1).getPositionTypeT()!=Bar.POSITION_MOVING_INVERSE){
				if(mGaps.get(i-1).getSize()!=1 || mBars.get(i).getSize()!=1 || mGaps.get(i).getSize()!=1 || mGaps.get(i-1).getUsageTypeT()!=Bar.USAGE_ENEMY){
					mGaps.get(i).setInUseT(Bar.USAGE_ENEMY);
				}
			}
		}
	}
	@Override
	public int getBonusTime(int pLevel){
		// For level 4 this is ceil(10)=10 plus 50, giving 60.
		return (int) FloatMath.ceil(mLevel*2.5f)+50;
	}
	@Override
	public String getLevelHint(int pLevel){
		return "";
	}
}
