/*
 * Adds bullets, then sets up bars 2 to size-3 from checksum digits, with rules that grow with the
 * stage mLevel+1. Springs start at stage 3, and heights and rising or moving positions are set at
 * every stage. Spikes go on wide bars from stage 4 and remove traps on size-1 bars from stage 7.
 * Within one bar the steps run in order, so the inverse-motion check sees the motion just set, and
 * traps take a side only while its usage is still USAGE_NONE.
 */
package com.zenrivo.tinyjack.level;

import android.util.FloatMath;

import com.zenrivo.tinyjack.game.Tools;

public class StageDesigner4 extends StageDesignerGeneric implements IStageDesigner{

	public StageDesigner4(int pLevel, String pCode) {
		super(pLevel, pCode);
	}

	@Override
	public void run() {
		// Bullet settings change at stage bands 1 to 3, 4 to 6 and 7 on, and the later bands pass
		// two array values instead of one.
		if(mLevel+1<=3){
			addBullets(6f,170f,new float[]{ 0f },-1);
		}else{
			if(mLevel+1<=6){
				addBullets(7f,190f,new float[]{ 75f, -75f },-1);
			}else{
				addBullets(5f,220f,new float[]{ 75f, -75f },-1);
			}			
		}
		for(int i=2;i<mBars.size()-2;i++){
			if(mLevel+1>=3){
				// From stage 3 extreme digits (14-15 or 0-2) mark the bottom or top with a spring.
				if(Tools.getIntFromHex(mCodeChecksum, i)>=14){
					mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPRING);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)<=2){
					mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPRING);
				}
			}
			if(mLevel+1<=3){
				// Up to stage 3 both sides are raised when the digit plus the mirrored digit is 12
				// or less, for example 5+7.
				if(Tools.getIntFromHex(mCodeChecksum, i)+Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)<=12){
					mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
					mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
				}
			}else{//>3
				// Later the bands overlap: sums of 10 to 19 raise the bottom and 15 to 24 the top,
				// so 15 to 19 raise both.
				if(Tools.getIntFromHex(mCodeChecksum, i)+Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=10 && Tools.getIntFromHex(mCodeChecksum, i)+Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)<=19){
					mBars.get(i).setHeightB(Bar.HEIGHT_HIGH);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)+Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=15 && Tools.getIntFromHex(mCodeChecksum, i)+Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)<=24){
					mBars.get(i).setHeightT(Bar.HEIGHT_HIGH);
				}				
			}
			if(mLevel+1<=5){
				if(Tools.getIntFromHex(mCodeChecksum, i)<=5){
					mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)>=12){
					mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
				}
			}else{
				// From stage 6 the sides move oppositely: low digits rise below and move above,
				// and high digits do the reverse.
				if(Tools.getIntFromHex(mCodeChecksum, i)<=5){
					mBars.get(i).setPositionTypeB(Bar.POSITION_RISING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)>=12){
					mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING);
					mBars.get(i).setPositionTypeT(Bar.POSITION_RISING);
				}
			}
			// A moving side turns inverse based on the mirrored digit: the bottom at 10 or more,
			// the top at 5 or less.
			if(mBars.get(i).getPositionTypeB()==Bar.POSITION_MOVING && Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)>=10){
				mBars.get(i).setPositionTypeB(Bar.POSITION_MOVING_INVERSE);
			}
			if(mBars.get(i).getPositionTypeT()==Bar.POSITION_MOVING && Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)<=5){
				mBars.get(i).setPositionTypeT(Bar.POSITION_MOVING_INVERSE);
			}
			if(mLevel+1>=4 && mBars.get(i).getSize()>=3){
				// The test digit+3<=5 means a mirrored digit of 2 or less. The top test below,
				// digit+3>=11, means 8 or more.
				if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)+3<=5 && mBars.get(i).getUsageTypeB()==Bar.USAGE_NONE){
					if(mBars.get(i).getSize()==1&& Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)+3<=2){
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_FLUID);
					}else{ 
						mBars.get(i).setInUseB(Bar.USAGE_TRAP_SPIKE);
					}
				}
				if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)+3>=11 && mBars.get(i).getUsageTypeT()==Bar.USAGE_NONE){
					if(mBars.get(i).getSize()==1&& Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)+3>=14){
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_FLUID);
					}else{ 
						mBars.get(i).setInUseT(Bar.USAGE_TRAP_SPIKE);
					}
				}	
			}
			// From stage 7 size-1 bars still unused on a side get a remove trap.
			if(mLevel+1>=7 && mBars.get(i).getSize()==1){
				if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)-1<=5 && mBars.get(i).getUsageTypeB()==Bar.USAGE_NONE){
					mBars.get(i).setInUseB(Bar.USAGE_TRAP_REMOVE);
				}
				if(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i)-1>=11 && mBars.get(i).getUsageTypeT()==Bar.USAGE_NONE){
					mBars.get(i).setInUseT(Bar.USAGE_TRAP_REMOVE);
				}				
			}
		}
	}
	@Override
	public int getBonusTime(int pLevel){
		// For level 3 this is ceil(7.5)=8 plus 68, giving 76.
		return (int) FloatMath.ceil(mLevel*2.5f)+68;
	}
	@Override
	public String getLevelHint(int pLevel){
		return "";
	}
}
